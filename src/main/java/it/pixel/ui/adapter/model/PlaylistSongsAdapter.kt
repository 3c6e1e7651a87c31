/*
 * Shows one playlist's songs in a RecyclerView below a shuffle header row, so adapter position 0
 * is the header and the song at list index i sits at position i + 1; every song lookup subtracts
 * one. Clicks, long presses and popup menu choices post ServiceOperationEvent messages on EventBus
 * for the playback service, and menu codes are read from each item's condensed title. Reordering
 * runs through simpleItemTouchCallback, which the host attaches to an ItemTouchHelper, and a drag
 * starts only when the drag handle calls StartDragListener. So setDragListener must run before any
 * handle is touched. refresh reloads the list from PixelDAO by the playlist id.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.MediaStoreSignature
import com.google.firebase.crashlytics.FirebaseCrashlytics
import it.pixel.R
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.manager.MusicUtils
import it.pixel.music.core.manager.PlaylistManager
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.activity.utils.ActivityHelper
import it.pixel.ui.dialog.CreatePlaylistDialog
import it.pixel.ui.fragment.detail.DetailArtistFragment
import it.pixel.utils.library.Utils
import java.util.Collections
import org.greenrobot.eventbus.EventBus

/**
 * The id is the playlist id, used by refresh and when removing a member. A null songList gives
 * zero rows, with no header.
 */
class PlaylistSongsAdapter(private val id: Long, var songList: MutableList<AudioSong>?, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val viewHeader = 0
    private val viewItem = 1
    private var startDragListener: StartDragListener? = null
    /**
     * Read once in init. If the activity has no service at that moment, it stays null and no row
     * is ever highlighted.
     */
    private val playbackInfo: PlaybackInfo?
    private val primaryColor: Int
    /**
     * Drag flags cover all four directions. The swipe flags are 0, so swiping is off and onSwiped
     * is left empty.
     */
    val simpleItemTouchCallback: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END, 0) {
        // Long press is already taken by the song row, so a drag starts only through requestDrag
        // from the handle.
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val mAdapter = recyclerView.adapter
            val fromPosition = viewHolder.bindingAdapterPosition
            val toPosition = target.bindingAdapterPosition
            Log.d("checklist", "bofore: $songList")
            // Both positions must be past the header, which also rejects NO_POSITION (-1). For
            // example, dragging adapter row 3 onto row 2 swaps songList[2] and songList[1]. The
            // swap changes only this in-memory list, and refresh replaces it with whatever
            // PixelDAO returns.
            if (fromPosition > 0 && toPosition > 0) {
                Collections.swap(songList!!, fromPosition - 1, toPosition - 1)
                mAdapter?.notifyItemMoved(fromPosition, toPosition)

                Log.d("checklist", "bofore: $songList")
                return true
            }

            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }

    init {
        playbackInfo = Utils.getActivity(context).service?.playbackInfo
        primaryColor = Utils.getPrimaryColorAlpha(context)
    }

    /**
     * Replaces the whole list and redraws every row, header included.
     */
    fun refresh() {
        songList = PixelDAO.getSongsByPlaylistId(context, id)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewHeader -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_song_shuffle, parent, false)
                HeaderHolder(v)
            }

            viewItem -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_song_drag, parent, false)
                ItemHolder(v)
            }

            else -> throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemHolder) {
            // Turns the adapter position into a song index by skipping the header.
            bindViewItem(holder, position - 1)
        } else if (holder is HeaderHolder) {
            bindViewHeader(holder)
        }
    }

    private fun bindViewHeader(holder: HeaderHolder) {
        // The shuffle uses the whole current list, including any drag reordering.
        holder.itemView.setOnClickListener { ActivityHelper.shuffleAllSongs(songList) }
    }

    private fun bindViewItem(holder: ItemHolder, position: Int) {
        val audioSong = songList!![position]
        holder.itemView.setOnClickListener {
            // Uses the live position rather than the bound one, because notifyItemMoved does not
            // rebind. A row bound at index 2 and then dragged to adapter row 1 plays index 0.
            if (holder.bindingAdapterPosition > 0) {
                Log.d("checklist", "bofore: $audioSong, position $position")
                startSong(holder.bindingAdapterPosition - 1)
            }
        }
        holder.itemView.setOnLongClickListener {
            // As for a click, the header and a row without a live position are skipped.
            if (holder.bindingAdapterPosition <= 0) return@setOnLongClickListener true
            val event = ServiceOperationEvent()
            // Sends a one-song list so that only this song is forced to play next.
            event.songList = listOf(songList!![holder.bindingAdapterPosition - 1])
            event.position = holder.bindingAdapterPosition - 1
            event.operation = ServiceOperationEvent.FORCE_NEXT_SONG
            EventBus.getDefault().post(event)
            Toast.makeText(context, context.resources.getString(R.string.next_song_play) + " " + audioSong.name, Toast.LENGTH_SHORT).show()
            true
        }
        holder.textView.text = audioSong.name
        // Shows the artist and the formatted duration, for example "Artist (3:25)".
        holder.secondaryTextView.text = String.format("%s (%s)", audioSong.artist, Utils.milliSecondsToTimer(audioSong.duration))
        holder.optionsMore.setOnClickListener {
            val popup = PopupMenu(context, holder.optionsMore)
            popup.menuInflater.inflate(R.menu.popmenu_song_from_playlist, popup.menu)
            // The live position minus one is passed on, and chooseOperation ignores it when it is
            // negative.
            popup.setOnMenuItemClickListener { menuItem: MenuItem ->
                chooseOperation(menuItem.titleCondensed.toString(), holder.bindingAdapterPosition - 1)
                true
            }
            popup.show()
        }
        // The image view is optional in the row layout, so loading is skipped when it is absent.
        if (holder.imageView != null) {
            // The signature includes lastEdit, so Glide's cache key changes whenever the song's
            // lastEdit changes.
            Glide.with(context)
                .load(audioSong.getImageUrl(context))
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder_music_note_small)
                .signature(MediaStoreSignature("audio", audioSong.lastEdit, 0))
                .into(holder.imageView)
        }
        holder.dragHandle.visibility = View.VISIBLE
        // Returns false so the touch is not consumed. setDragListener must have been called first,
        // or the !! throws.
        holder.dragHandle.setOnTouchListener { view: View, motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                startDragListener!!.requestDrag(holder)
            }
            false
        }

        // Rows are recycled, so both branches set the background and the animation visibility.
        // Otherwise a reused row would keep the highlight.
        if(playbackInfo!= null && audioSong.id == playbackInfo.currentIdSong) {
            holder.itemView.setBackgroundColor(primaryColor)
            holder.animation.visibility = View.VISIBLE
            holder.animationBackground.visibility = View.VISIBLE
            // A playing song loops its animation, while a paused current song shows it stopped.
            if(playbackInfo != null && playbackInfo.isPlaying) {
                holder.animation.playAnimation()
                holder.animation.repeatCount = LottieDrawable.INFINITE
            } else {
                holder.animation.cancelAnimation()
                holder.animation.repeatCount = 0
            }
        } else {
            holder.itemView.setBackgroundColor(Utils.getBackgroundColor())
            holder.animation.visibility = View.GONE
            holder.animationBackground.visibility = View.GONE
        }
    }

    /**
     * Sends the full list with the chosen index, so the service can continue through the rest of
     * the playlist.
     */
    private fun startSong(position: Int) {
        val event = ServiceOperationEvent()
        event.songList = songList
        event.position = position
        event.operation = ServiceOperationEvent.SET_MUSIC
        Log.d("checklist", "starting song: " + songList!![position] + ", index: " + position)
        EventBus.getDefault().post(event)
    }

    override fun getItemCount(): Int {
        // Adds one for the header row.
        return if (songList != null) songList!!.size + 1 else 0
    }

    /**
     * The action is the menu item's condensed title parsed as an Int, which throws
     * NumberFormatException if it is not numeric. Codes with no branch do nothing.
     */
    private fun chooseOperation(action: String, position: Int) {
        if (position < 0) {
            return
        }
        when (action.toInt()) {
            6 -> MusicUtils.rename(context, songList!![position])

            4 -> MusicUtils.setRingtone(songList!![position].id, context, songList!![position].name)

            5 -> {
                // Removes the song from the stored playlist first, then from this list, so the row
                // and storage stay in step.
                PlaylistManager.removePlaylistMember(songList!![position].id, id, context)
                songList!!.removeAt(position)
                // adapter positions are shifted by one because of the header
                notifyItemRemoved(position + 1)
            }

            1 -> {
                val event = ServiceOperationEvent()
                event.songList = listOf(songList!![position])
                event.position = position
                event.operation = ServiceOperationEvent.NEXT_SONG
                EventBus.getDefault().post(event)
            }

            3 -> {
                val event = ServiceOperationEvent()
                event.songList = listOf(songList!![position])
                event.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
                EventBus.getDefault().post(event)
            }

            2 -> CreatePlaylistDialog.show(context, listOf(songList!![position]))


            7 -> {
                val fragment: Fragment = DetailArtistFragment()
                val args = Bundle()
                val song = songList!![position]
                args.putString("artistName", song.artist)
                args.putLong("artistId", song.artistId)
                fragment.arguments = args
                // Requires the context to be a FragmentActivity, or the cast throws.
                val manager = (context as FragmentActivity).supportFragmentManager
                val transaction = manager.beginTransaction()
                // With an empty back stack the fragment is added over the container; otherwise it
                // replaces the current fragment. Either way it goes on the back stack, so back
                // returns to the previous screen.
                if (manager.backStackEntryCount == 0) {
                    FirebaseCrashlytics.getInstance().log("adding fragment from SongsAdapter")
                    transaction.add(R.id.fragment_container, fragment)
                } else {
                    FirebaseCrashlytics.getInstance().log("replacing fragment from SongsAdapter")
                    transaction.replace(R.id.fragment_container, fragment)
                }
                transaction.addToBackStack("FRAGMENT_DETAIL_ARTIST").commit()
            }
        }
    }

    // position 0 is the shuffle header, songs follow
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) viewHeader else viewItem
    }

    fun setDragListener(startDragListener: StartDragListener) {
        this.startDragListener = startDragListener
    }

    /**
     * Implemented by the host that owns the ItemTouchHelper. It is called on ACTION_DOWN on a
     * row's drag handle.
     */
    interface StartDragListener {
        fun requestDrag(viewHolder: RecyclerView.ViewHolder)
    }

    private class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val spacer: View = itemView.findViewById(R.id.spacer)

        init {
            // INVISIBLE hides the spacer but keeps its space in the header layout.
            spacer.visibility = View.INVISIBLE
        }
    }

    private class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.title)

        val secondaryTextView: TextView = itemView.findViewById(R.id.secondary_title)
        /**
         * Nullable because findViewById returns null when the inflated layout has no image view.
         */
        val imageView: ImageView? = itemView.findViewById(R.id.image)

        val optionsMore: ImageView = itemView.findViewById(R.id.option_more)
        val dragHandle: ImageView = itemView.findViewById(R.id.drag_handle)
        val animation: LottieAnimationView = itemView.findViewById<LottieAnimationView>(R.id.animation)
        val animationBackground: View = itemView.findViewById<View>(R.id.animation_background)
    }

}
