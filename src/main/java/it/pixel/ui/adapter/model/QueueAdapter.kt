/*
 * Shows the playback queue from PlaybackInfo as a reorderable RecyclerView list and highlights the
 * row at playbackInfo.currentIndex. A row tap posts an INDEX_CHANGED ServiceOperationEvent on
 * EventBus, then updates currentIndex and redraws the affected rows. Touching a row's drag handle
 * calls the StartDragListener, and tapping its remove button calls the RemoveListener. Dragging
 * itself is handled by simpleItemTouchCallback, which swaps entries in audioList and keeps
 * currentIndex on the playing row. Both listeners must be set before the user touches a handle or
 * a remove button, because the row handlers dereference them with !!.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import it.pixel.R
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.model.audio.Audio
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils

import java.util.Collections

import org.greenrobot.eventbus.EventBus

class QueueAdapter(
    private var context: Context,
    private var playbackInfo: PlaybackInfo
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The three colours are resolved once at construction. The primary colour marks the playing
     * row, and the two text colours restore the other rows.
     */
    private val color = SkinLibrary.getPrimaryColor(context)
    private val titleColor = Utils.getPrimaryTextColor(context)
    private val secondaryTitleColor = Utils.getSecondaryTextColor(context)
    /**
     * Both listeners stay null until setDragListener or setOnRemoveListener is called. Until then,
     * a touch on a handle or a remove button throws a NullPointerException.
     */
    private var startDragListener: StartDragListener? = null
    private var onRemoveListener: RemoveListener? = null
    /**
     * The list is read once from playingQueue, and !! throws if playingQueue is null at
     * construction. Drag swaps in onMove reorder this list in place.
     */
    private val audioList: MutableList<Audio?> = playbackInfo.playingQueue!!
    /**
     * Either font may be null. In that case bindViewItem leaves the title typeface unchanged.
     */
    private val fontMedium: Typeface?
    private val fontSemibold: Typeface?

    fun setPosition(position: Int) {
        playbackInfo.currentIndex = position
    }

    val position: Int
        get() = playbackInfo.currentIndex

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_queue, parent, false
        )
        return ViewItem(v)
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindViewItem(viewHolder as ViewItem, position)
    }

    private fun bindViewItem(viewHolder: ViewItem, position: Int) {
        // A null entry in the queue throws a NullPointerException here.
        val songSelected = audioList[position]!!
        viewHolder.title.text = songSelected.title
        viewHolder.secondTitle.text = songSelected.secondTitle
        viewHolder.itemView.setOnClickListener {
            val oldPosition = playbackInfo.currentIndex
            val serviceOperationEvent = ServiceOperationEvent()
            // The row's live position is used rather than the bound one, because drags move rows
            // without rebinding them.
            serviceOperationEvent.position = viewHolder.bindingAdapterPosition
            // play the item at the given position
            serviceOperationEvent.operation = ServiceOperationEvent.INDEX_CHANGED
            EventBus.getDefault().post(serviceOperationEvent)
            playbackInfo.currentIndex = serviceOperationEvent.position
            // Three rows are refreshed: the old playing row, the row's bound position and its live
            // position. For example, if row 2 is playing and the tapped row was bound at 5 but
            // dragged to 3, rows 2, 5 and 3 are redrawn.
            notifyItemChanged(oldPosition)
            notifyItemChanged(position)
            notifyItemChanged(serviceOperationEvent.position)
            Log.d(
                "queueAdapter",
                "position ${position}, adapterPosition ${viewHolder.bindingAdapterPosition}, oldPosition ${oldPosition}"
            )
        }
        // The drag starts on ACTION_DOWN, without waiting for a long press. Returning false leaves
        // the touch unconsumed.
        viewHolder.iconHandler.setOnTouchListener { _: View?, motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                startDragListener!!.requestDrag(viewHolder)
            }
            false
        }
        // Passes the row's current position (rows move by dragging and removal without being
        // rebound), together with the current playing index.
        viewHolder.removeButton.setOnClickListener { onRemoveListener!!.remove(viewHolder.bindingAdapterPosition, playbackInfo.currentIndex) }
        // The highlight is chosen by position, not by Audio identity, so only one copy of a song
        // queued twice is marked.
        if (position == playbackInfo.currentIndex) {
            viewHolder.title.setTextColor(color)
            viewHolder.secondTitle.setTextColor(color)
            viewHolder.iconHandler.setColorFilter(color)
            // The typeface changes only when both fonts loaded, so neither font is applied alone.
            if (fontMedium != null && fontSemibold != null) {
                viewHolder.title.typeface = fontSemibold
            }
        } else {
            viewHolder.iconHandler.clearColorFilter()
            viewHolder.title.setTextColor(titleColor)
            viewHolder.secondTitle.setTextColor(secondaryTitleColor)
            if (fontMedium != null && fontSemibold != null) {
                viewHolder.title.typeface = fontMedium
            }
        }
        val options = RequestOptions()
            .centerCrop()
        Glide.with(context)
            .load(songSelected.imageUrl)
            .apply(options)
            .placeholder(R.drawable.ic_placeholder_music_note_small)
            .into(viewHolder.image)
        // Selecting the title lets a TextView set to marquee ellipsizing scroll its text.
        viewHolder.title.isSelected = true
    }

    override fun getItemCount(): Int {
        return audioList.size
    }

    val list: List<Audio?>
        get() = audioList

    private class ViewItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title)
        var secondTitle: TextView = itemView.findViewById(R.id.secondary_title)
        var iconHandler: ImageView = itemView.findViewById(R.id.drag_handle)
        var image: ImageView = itemView.findViewById(R.id.image)
        var removeButton: ImageView = itemView.findViewById(R.id.remove_button)
    }

    /**
     * Drags may go in all four directions. Swipe directions are 0, so onSwiped has nothing to
     * handle.
     */
    val simpleItemTouchCallback: ItemTouchHelper.SimpleCallback =
        object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
            0
        ) {
            override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                val adapter = recyclerView.adapter
                val fromPosition = from.bindingAdapterPosition
                val toPosition = to.bindingAdapterPosition
                // currentIndex follows the playing row to its new slot, by position, since the
                // same Audio may be queued twice.
                val playing = playbackInfo.currentIndex
                Collections.swap(audioList, fromPosition, toPosition)
                // For example, with playing = 3, a move from 3 to 4 sets currentIndex to 4, and a
                // move from 4 to 3 sets it to 4. A move between 5 and 6 leaves it at 3.
                playbackInfo.currentIndex = if (playing == fromPosition) toPosition else if (playing == toPosition) fromPosition else playing
                if (adapter != null) {
                    adapter.notifyItemMoved(fromPosition, toPosition)
                }
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {}
            // Because long-press drag is off, drags start only through requestDrag from the handle
            // touch.
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }
        }

    fun setDragListener(startDragListener: StartDragListener) {
        this.startDragListener = startDragListener
    }

    fun setOnRemoveListener(removeListener: RemoveListener) {
        onRemoveListener = removeListener
    }

    fun interface StartDragListener {
        fun requestDrag(viewHolder: RecyclerView.ViewHolder)
    }

    fun interface RemoveListener {
        fun remove(positionToRemove: Int, currentPosition: Int)
    }

    init {
        fontMedium = ResourcesCompat.getFont(context, R.font.opensans_medium)
        fontSemibold = ResourcesCompat.getFont(context, R.font.opensans_semibold)
    }
}
