/*
 * Shows a list of songs, optionally topped by one "shuffle all" header row, and turns taps, long
 * presses and popup-menu choices into ServiceOperationEvents posted on the EventBus, or into
 * dialogs and fragment transactions. When the header is enabled, every adapter position is one
 * ahead of its songsList index. getItemViewType, getItemCount, onBindViewHolder and getSectionName
 * all apply that same offset, so they must change together. The held playbackInfo decides which
 * row is highlighted and animated. setPlaybackInfo, setData and refresh swap state and then redraw
 * every row.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import it.pixel.R
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.manager.MusicUtils
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.ActivityHelper
import it.pixel.ui.dialog.CreatePlaylistDialog
import it.pixel.ui.fragment.detail.DetailArtistFragment
import it.pixel.utils.library.Utils
import org.greenrobot.eventbus.EventBus

/**
 * songsList may be null, in which case the adapter reports no rows at all. startSong is open so
 * subclasses can change what a row tap does.
 */
open class SongsAdapter(protected var songsList: List<AudioSong>?, protected val context: Context, private var enableFastScroll: Boolean, private var enableShuffleAll: Boolean = true, private var isSearch: Boolean = false, private var playbackInfo: PlaybackInfo?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    /**
     * View type ids. getItemViewType returns typeHeader only for position 0 and only while
     * enableShuffleAll is true.
     */
    private var typeHeader: Int = 0
    private val typeItem: Int = 1
    /**
     * Resolved once from context at construction. primaryColor is the background of the row for
     * the currently loaded song.
     */
    private val primaryColor = Utils.getPrimaryColorAlpha(context)
    private val textPrimaryColor = Utils.getPrimaryTextColor(context)
    private val textSecondaryColor = Utils.getSecondaryTextColor(context)
    private val fontMedium = ResourcesCompat.getFont(context, R.font.opensans_medium)
    private val fontSemibold = ResourcesCompat.getFont(context, R.font.opensans_bold)

    /**
     * Gives the fast-scroll bubble label for an adapter position. Position 0 always yields an
     * empty label, whether it holds the header or the first song.
     */
    override fun getSectionName(position: Int): String {
        Log.d("sortOrder", "enabled? $enableFastScroll")
        if (position == 0) {
            return ""
        } else {
            // Maps the adapter position back to a list index. For example, with the header on,
            // position 3 reads songsList[2]; a name "Bohemian" then gives the label "B".
            val songName = songsList!![position - if (enableShuffleAll) 1 else 0].name
            // The label is empty when fast scroll is off or the name is null or empty.
            return if (enableFastScroll && !TextUtils.isEmpty(songName)) songName!!.substring(0, 1) else ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        // The view type from getItemViewType picks the layout: song rows use the drag layout, the
        // header uses the shuffle layout.
        if (viewType == typeItem) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_song_drag, parent, false)
            viewHolder = ViewItem(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_song_shuffle, parent, false)
            viewHolder = ViewHeader(v)
        }

        return viewHolder
    }

    /**
     * startPosition is already an index into songsList, not an adapter position; onBindViewHolder
     * removes the header offset before calling this.
     */
    private fun bindItem(holder: ViewItem, startPosition: Int) {
        val song = songsList!![startPosition]

        // A tap sends the whole list plus this index, so playback can carry on through the rest of
        // the list.
        holder.itemView.setOnClickListener { startSong(song, startPosition) }

        // Long press queues the song to play next
        holder.itemView.setOnLongClickListener {
            // Only this one song is sent, while position still carries its index in the full list.
            // Returning true consumes the press, so the tap listener does not also fire.
            val event = ServiceOperationEvent()
            event.songList = listOf(songsList!![startPosition])
            event.position = startPosition
            event.operation = ServiceOperationEvent.FORCE_NEXT_SONG
            EventBus.getDefault().post(event)
            val playSong = context.resources.getString(R.string.next_song_play) + " " + song.name
            Toast.makeText(context, playSong, Toast.LENGTH_SHORT).show()
            true
        }

        holder.textView.text = song.name
        // Shows the artist followed by the duration in parentheses, formatted by
        // Utils.milliSecondsToTimer.
        holder.secondaryTextView.text = String.format("%s (%s)", song.artist, Utils.milliSecondsToTimer(song.duration))
        holder.optionsMore.setOnClickListener {
            val popupMenu = PopupMenu(context, holder.optionsMore, Gravity.RIGHT)
            // Search results use a different menu resource from the normal list.
            popupMenu.menuInflater.inflate(if (isSearch) R.menu.popmenu_song_search_view else R.menu.popmenu_song, popupMenu.menu)
            // Each menu item's titleCondensed holds a numeric operation code, which
            // chooseOperation parses.
            popupMenu.setOnMenuItemClickListener { item ->
                chooseOperation(item.titleCondensed.toString(), startPosition)
                true
            }

            popupMenu.show()
        }

        // The layout may have no R.id.image view, so the thumbnail is loaded only when one was
        // found.
        if (holder.imageView != null) {
            // Keying the cache on song.lastEdit makes Glide reload the artwork after the file's
            // edit time changes.
            Glide.with(context)
                .load(song.getImageUrl(context))
                .apply(RequestOptions().centerCrop())
                .placeholder(R.drawable.ic_placeholder_music_note_small)
                .error(R.drawable.ic_placeholder_music_note_small)
                .signature(MediaStoreSignature("audio", song.lastEdit, 0))
                .into(holder.imageView)
        }

        // Rows are recycled, so both branches must set the background and the animation
        // visibility; otherwise a reused row would keep a stale highlight.
        if (playbackInfo != null && song.id == playbackInfo?.currentIdSong) {
            holder.itemView.setBackgroundColor(primaryColor)
            holder.animation.visibility = View.VISIBLE
            holder.animationBackground.visibility = View.VISIBLE
            // While playing, the animation loops forever. When paused, it is cancelled and its
            // repeat count cleared, but it stays visible on the current row.
            if (playbackInfo?.isPlaying != null && playbackInfo!!.isPlaying) {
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
     * The header row only gets a listener that shuffles the entire list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewItem) {
            bindItem(holder, position - if (enableShuffleAll) 1 else 0)
        } else {
            holder.itemView.setOnClickListener { ActivityHelper.shuffleAllSongs(songsList) }
        }
    }

    /**
     * Posts SET_MUSIC with the full list and the tapped index. The song argument is not read here,
     * but overriders receive it.
     */
    open fun startSong(song: AudioSong, position: Int) {
        val event = ServiceOperationEvent()
        event.songList = songsList
        event.position = position
        event.operation = ServiceOperationEvent.SET_MUSIC
        EventBus.getDefault().post(event)
    }

    /**
     * For example, 10 songs with the header give 11 rows. A null list gives 0 rows even when the
     * header is enabled.
     */
    override fun getItemCount(): Int {
        return if (songsList != null) songsList!!.size + (if (enableShuffleAll) 1 else 0) else 0
    }

    /**
     * A full redraw is needed because both the previously highlighted row and the new one must
     * rebind.
     */
    fun setPlaybackInfo(playbackInfo: PlaybackInfo) {
        this.playbackInfo = playbackInfo
        notifyDataSetChanged()
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Replaces the list and the fast-scroll flag together. enableShuffleAll and playbackInfo are
     * left as they were.
     */
    fun setData(audioSongList: List<AudioSong>?, enableFastScroll: Boolean) {
        this.songsList = audioSongList
        this.enableFastScroll = enableFastScroll
        notifyDataSetChanged()
    }

    /**
     * action is the menu item's code, 1 to 7. A non-numeric code makes toInt throw a
     * NumberFormatException, and any other number does nothing.
     */
    private fun chooseOperation(action: String, position: Int) {
        when (action.toInt()) {
            // Plays the chosen song after the current one.
            1 -> {
                val event = ServiceOperationEvent()
                event.songList = listOf(songsList!![position])
                event.position = position
                event.operation = ServiceOperationEvent.NEXT_SONG
                EventBus.getDefault().post(event)
            }
            // Opens the playlist dialog for just this song.
            2 -> CreatePlaylistDialog.show(context, listOf(songsList!![position]))
            // Appends the song to the end of the queue. No position is set for this operation.
            3 -> {
                val event = ServiceOperationEvent()
                event.songList = listOf(songsList!![position])
                event.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
                EventBus.getDefault().post(event)
            }
            4 -> MusicUtils.setRingtone(songsList!![position].id, context, songsList!![position].name)
            // Deletion first needs confirmation in a dialog. The callback passed to deleteTracks
            // then removes the song id from the queue and, on the main activity, reloads the music
            // fragments.
            5 -> if (position > -1) {
                val song = songsList!![position]
                val builder = Utils.buildMaterialDialog(context)
                    .title(android.R.string.dialog_alert_title)
                    .content(R.string.delete_file_message)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive { _, _ ->
                        MusicUtils.deleteTracks(context, song.id) {
                            val event = ServiceOperationEvent()
                            event.operation = ServiceOperationEvent.REMOVE_ITEM_FROM_QUEUE
                            event.value = song.id
                            EventBus.getDefault().post(event)
                            if (context is PixelMainActivity)
                                context.reloadAllMusicInFragment()
                        }
                    }
                Utils.show(builder)
            }
            // Hands the song to MusicUtils.rename.
            6 -> MusicUtils.rename(context, songsList!![position])
            // Opens the artist detail screen with the artist name and id. context must be a
            // FragmentActivity, or the cast throws.
            7 -> {
                val detailArtistFragment = DetailArtistFragment()
                val artistDetailArguments = Bundle()
                artistDetailArguments.putString("artistName", songsList!![position].artist)
                artistDetailArguments.putLong("artistId", songsList!![position].artistId)
                detailArtistFragment.arguments = artistDetailArguments
                val fragmentManager = (context as FragmentActivity).supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                // With an empty back stack the fragment is added over the container; otherwise it
                // replaces the current one. Both cases go on the back stack, so Back returns to
                // the previous screen.
                if (fragmentManager.backStackEntryCount == 0) {
                    FirebaseCrashlytics.getInstance().log("adding fragment from SongsAdapter")
                    fragmentTransaction.add(R.id.fragment_container, detailArtistFragment)
                } else {
                    FirebaseCrashlytics.getInstance().log("replacing fragment from SongsAdapter")
                    fragmentTransaction.replace(R.id.fragment_container, detailArtistFragment)
                }
                fragmentTransaction.addToBackStack("FRAGMENT_DETAIL_ARTIST").commit()

            }
        }
    }

    /**
     * Only the first position can be the header, and only while the shuffle row is enabled.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && enableShuffleAll) typeHeader else typeItem
    }

    /**
     * Looks up the child views once per holder, so binding does not search the view tree again.
     */
    class ViewItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val secondaryTextView: TextView = itemView.findViewById<View>(R.id.secondary_title) as TextView
        val textView: TextView = itemView.findViewById<View>(R.id.title) as TextView
        val imageView: ImageView? = itemView.findViewById<View>(R.id.image) as ImageView?
        val optionsMore: ImageView = itemView.findViewById<View>(R.id.option_more) as ImageView
        val animation: LottieAnimationView = itemView.findViewById(R.id.animation)
        val animationBackground: View = itemView.findViewById(R.id.animation_background)

    }

    /**
     * Has no views of its own; binding only sets a click listener on its root.
     */
    class ViewHeader(itemView: View) : RecyclerView.ViewHolder(itemView)

}
