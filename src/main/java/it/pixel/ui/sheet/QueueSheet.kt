/*
 * Displays the current playing queue in a full-height bottom sheet whose rows can be dragged to
 * reorder or removed. Callers must use show(playbackInfo, ...) so that playbackInfo is set before
 * the view is created; when it is null, setUpViews wires nothing and the list stays empty.
 * QueueAdapter receives the same PlaybackInfo object, and its touch callback drives an
 * ItemTouchHelper for drags. Removals change that shared queue, post an event on EventBus and
 * refresh the song-count label. Because playbackInfo is a plain field and not stored in arguments,
 * it is null after the fragment is recreated.
 */
package it.pixel.ui.sheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import it.pixel.R
import it.pixel.databinding.SheetQueueBinding
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.adapter.model.QueueAdapter
import org.greenrobot.eventbus.EventBus

class QueueSheet : BottomSheetDialogFragment() {
    // Fields
    private var playbackInfo: PlaybackInfo? = null
    private var binding: SheetQueueBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SheetQueueBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    fun show(playbackInfo: PlaybackInfo, parentFragmentManager: FragmentManager, tag: String) {
        // Assigned before the base show commits the fragment transaction, so it is already set
        // when onViewCreated calls setUpViews.
        this.playbackInfo = playbackInfo
        show(parentFragmentManager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Same expand-on-show handling as the menu sheet, but without side margins.
        dialog.setOnShowListener { di: DialogInterface? ->
            val bottomSheetDialog = di as BottomSheetDialog?
            val bottomSheet: FrameLayout =
                bottomSheetDialog!!.findViewById(R.id.design_bottom_sheet)!!
            val behaviour: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)
            behaviour.skipCollapsed = true
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

    private fun setUpViews() {
        if (playbackInfo != null) {
            setupQueueLabel()
            // setHasFixedSize tells RecyclerView that adapter changes don't alter the list view's
            // own size, which lets it skip a full relayout on each removal.
            binding!!.recyclerView.setHasFixedSize(true)
            binding!!.recyclerView.layoutManager =
                LinearLayoutManager(activity)
            binding!!.button.setOnClickListener {
                (context as PixelMainActivity).createPlaylistFromQueue()
            }
            val queueAdapter = QueueAdapter(requireContext(), playbackInfo!!)
            binding!!.recyclerView.adapter = queueAdapter
            scrollToPosition()
            // The adapter supplies the touch callback; the drag listener below hands a row's view
            // holder to startDrag, so the adapter can start a drag itself instead of waiting for
            // ItemTouchHelper's own gesture detection.
            val itemTouchHelper = ItemTouchHelper(queueAdapter.simpleItemTouchCallback)
            itemTouchHelper.attachToRecyclerView(binding!!.recyclerView)
            queueAdapter.setDragListener { viewHolder ->
                itemTouchHelper.startDrag(viewHolder)
            }
            // Removes the row from the shared queue, tells the service (op 15, REMOVED_QUEUE_CHANGED:
            // the entry at position is already gone) and refreshes the song count
            queueAdapter.setOnRemoveListener { position, _ ->
                playbackInfo!!.removeItemAt(position)
                // Posted after removeItemAt, so subscribers see the queue without that entry;
                // position is set on the event after construction.
                EventBus.getDefault().post(ServiceOperationEvent(ServiceOperationEvent.REMOVED_QUEUE_CHANGED).apply { this.position = position })
                // Notified after the data change so that the adapter's item count already matches
                // the shortened queue.
                queueAdapter.notifyItemRemoved(position)
                // Recounts the queue; removing the last song hides the label.
                setupQueueLabel()
            }
        }
    }

    fun setupQueueLabel() {
        // The label is shown only for a non-empty queue; the size is passed twice, once to choose
        // the plural form and once as the format argument, e.g. a size of 1 selects the singular
        // form and shows 1.
        if (playbackInfo?.playingQueue != null && !playbackInfo?.playingQueue!!.isEmpty()) {
            binding!!.queueNumberEpisodes.visibility = View.VISIBLE
            binding!!.queueNumberEpisodes.text =
                requireContext().resources.getQuantityString(
                    R.plurals.n_songs,
                    playbackInfo!!.playingQueue!!.size,
                    playbackInfo!!.playingQueue!!.size,
                )
        } else {
            binding!!.queueNumberEpisodes.visibility = View.GONE
        }
    }

    private fun scrollToPosition() {
        // Targets the row before the current song so that, when the list has to scroll, the
        // previous song stays in view above it; currentIndex 5 scrolls to 4, and 0 or below
        // scrolls to 0.
        val scrollPosition: Int =
            if (playbackInfo!!.currentIndex > 0) playbackInfo!!.currentIndex - 1 else 0
        Log.d("CASTMXX", "scrolling position to $scrollPosition")
        binding!!.recyclerView.scrollToPosition(scrollPosition)
    }
}
