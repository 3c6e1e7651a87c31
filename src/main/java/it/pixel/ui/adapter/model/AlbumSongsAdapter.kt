/*
 * Shows an album's songs in a RecyclerView, with one shuffle header row in front of them. Adapter
 * row 0 is the header, and rows 1..n map to songList indexes 0..n-1. Taps, long presses and popup
 * menu choices post ServiceOperationEvent objects on the default EventBus instead of calling the
 * player directly. The playbackInfo captured at construction decides which row is highlighted and
 * animated. Both refresh and setData rebind every row through notifyDataSetChanged.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.MediaStoreSignature
import com.google.firebase.crashlytics.FirebaseCrashlytics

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

class AlbumSongsAdapter(var songList: List<AudioSong>?, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read once in init from the activity's service and null when there is no service, in which
     * case no row is ever highlighted. Later rebinds read currentIdSong and isPlaying from this
     * same object rather than asking the service again.
     */
    val playbackInfo: PlaybackInfo?
    private val primaryColor: Int

    init {
        playbackInfo = Utils.getActivity(context).service?.playbackInfo
        primaryColor = Utils.getPrimaryColorAlpha(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // viewType comes from getItemViewType, so only the two companion constants can arrive
        // here, and any other value throws.
        return when (viewType) {
            VIEW_HEADER -> {
                HeaderHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.adapter_song_shuffle, parent, false)
                )
            }
            VIEW_ITEM -> ItemHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_song_drag, parent, false)
            )
            else -> throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
        }
    }

    /**
     * Leaves songList as it is and only rebinds rows, so each row's highlight and animation are
     * worked out again from playbackInfo.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is ItemHolder -> {
                // the first row is the shuffle header, so shift the index to fit `songList`
                bindViewItem(holder, position - 1)
            }
            is HeaderHolder -> {
                bindViewHeader(holder)
            }
        }

    }

    private fun bindViewHeader(holder: HeaderHolder) {
        // Shuffles the whole songList, not a single row, and reads the list when the click
        // happens, so a later setData is picked up.
        holder.itemView.setOnClickListener { ActivityHelper.shuffleAllSongs(songList) }
    }

    /**
     * position is already a songList index, so adapter row 3 arrives here as 2. The click lambdas
     * below capture that index, not the song.
     */
    private fun bindViewItem(holder: ItemHolder, position: Int) {
        val song = songList!![position]

        holder.itemView.setOnClickListener { startSong(position) }
        // Posts FORCE_NEXT_SONG with a one-element list but keeps the index from the full list.
        // Returning true consumes the long press so the plain click listener does not also start
        // the song.
        holder.itemView.setOnLongClickListener {
            val event = ServiceOperationEvent()
            event.songList = listOf(songList!![position])
            event.position = position
            event.operation = ServiceOperationEvent.FORCE_NEXT_SONG
            EventBus.getDefault().post(event)

            val message = context.resources.getString(R.string.next_song_play) + " " + song.name
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            true
        }

        holder.textView.text = song.name
        // The subtitle joins the artist with the duration formatted by Utils.milliSecondsToTimer
        // inside parentheses.
        holder.secondaryTextView.text = String.format(
            "%s (%s)", song.getArtist(),
            Utils.milliSecondsToTimer(song.duration)
        )
        holder.optionsMore.setOnClickListener {
            val popupMenu = PopupMenu(context, holder.optionsMore)
            popupMenu.menuInflater.inflate(R.menu.popmenu_song, popupMenu.menu)
            // Each menu item's titleCondensed holds a numeric action code that chooseOperation
            // parses. A non-numeric title would make toInt throw NumberFormatException.
            popupMenu.setOnMenuItemClickListener { item ->

                chooseOperation(java.lang.String.valueOf(item.titleCondensed), position)

                true
            }
            popupMenu.show()
        }

        // The row layout may have no image view, and then artwork loading is skipped.
        if (holder.imageView != null) {
            // The MediaStoreSignature built from lastEdit changes Glide's cache key when the
            // song's lastEdit changes, so edited artwork is fetched again instead of being served
            // from cache.
            Glide.with(context).load(song.getImageUrl(context))
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder_music_note_small)
                .signature(MediaStoreSignature("audio", song.lastEdit, 0))
                .into(holder.imageView)
        }

        // Holders are recycled, so both branches must set the background and the animation
        // visibility. Without the else branch, a reused row could keep another song's highlight.
        if (playbackInfo != null && song.id == playbackInfo.currentIdSong) {
            holder.itemView.setBackgroundColor(primaryColor)
            holder.animation.visibility = View.VISIBLE
            holder.animationBackground.visibility = View.VISIBLE
            // A playing song loops the animation without end. A paused one stops it and clears the
            // repeat count, so the icon stays still.
            if (playbackInfo!!.isPlaying) {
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

    override fun getItemCount(): Int {
        // The +1 is the header row. A null list yields 0 rows, header included, while an empty
        // list yields 1 row with only the header.
        return if (songList != null) songList!!.size + 1 else 0
    }

    /**
     * Sends the full list together with the tapped index, unlike the menu actions, which send a
     * single-song list.
     */
    private fun startSong(position: Int) {
        val event = ServiceOperationEvent()
        event.songList = songList
        event.position = position
        event.operation = ServiceOperationEvent.SET_MUSIC
        EventBus.getDefault().post(event)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_HEADER else VIEW_ITEM
    }

    /**
     * Replaces the list wholesale. Passing null empties the view entirely, header included.
     */
    fun setData(audioSongList: List<AudioSong>?) {
        songList = audioSongList
        notifyDataSetChanged()
    }

    private fun chooseOperation(action: String, position: Int) {
        // Only codes 1 to 7 do anything, and any other number is ignored.
        when (action.toInt()) {

            // Queues this one song to play next through NEXT_SONG.
            1 -> {
                val event = ServiceOperationEvent()
                event.songList = listOf(songList!![position])
                event.position = position
                event.operation = ServiceOperationEvent.NEXT_SONG
                EventBus.getDefault().post(event)
            }

            2 -> CreatePlaylistDialog.show(context, listOf(songList!![position]))

            // Adds the song to the end of the queue, and no position is sent.
            3 -> {
                val eventQueue = ServiceOperationEvent()
                eventQueue.songList = listOf(songList!![position])
                eventQueue.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
                EventBus.getDefault().post(eventQueue)
            }

            4 -> MusicUtils.setRingtone(songList!![position].id, context, songList!![position].name)

            // The file is deleted only after the user confirms. The callback runs after the
            // deletion, removes the song's id from the queue, and then reloads the music lists,
            // but only when the host is a PixelMainActivity.
            5 -> {
                val builder = Utils.buildMaterialDialog(context)
                    .title(android.R.string.dialog_alert_title)
                    .content(R.string.delete_file_message)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive { dialog, which ->
                        MusicUtils.deleteTracks(
                            context,
                            songList!![position].id
                        ) {
                            val event = ServiceOperationEvent()
                            event.operation = ServiceOperationEvent.REMOVE_ITEM_FROM_QUEUE
                            // songList and position are read when the callback runs, so a list
                            // replaced in the meantime could give a different id.
                            event.value = songList!![position].id
                            EventBus.getDefault().post(event)
                            if (context is PixelMainActivity) {
                                context.reloadAllMusicInFragment()
                            }
                        }
                    }
                Utils.show(builder)
            }

            6 -> MusicUtils.rename(context, songList!![position])

            // Opens the artist detail screen, passing the artist's name and id in the arguments
            // bundle.
            7 -> {

                val detailArtistFragment = DetailArtistFragment()
                val bundle = Bundle()

                val currentSong = songList!![position]

                bundle.putString("artistName", currentSong.getArtist())
                bundle.putLong("artistId", currentSong.artistId)

                detailArtistFragment.setArguments(bundle)

                // The context must be a FragmentActivity, otherwise this cast throws
                // ClassCastException.
                val fragmentManager = (context as FragmentActivity).supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()

                // With an empty back stack, the detail fragment is added over the container's
                // current content; otherwise it replaces the fragment on top. Either way it goes
                // on the back stack, so Back returns to the previous screen.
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
     * Looks up the row's views once per holder so rebinding does not search the layout again.
     * imageView is nullable because the layout may lack the image view.
     */
    private class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById<View>(R.id.title) as TextView
        val secondaryTextView: TextView = itemView.findViewById<View>(R.id.secondary_title) as TextView
        val imageView: ImageView? = itemView.findViewById<View>(R.id.image) as ImageView?
        val optionsMore: ImageView = itemView.findViewById<View>(R.id.option_more) as ImageView
        val animation: LottieAnimationView
        val animationBackground: View

        init {
            animation = itemView.findViewById<View>(R.id.animation) as LottieAnimationView
            animationBackground = itemView.findViewById(R.id.animation_background)
        }
    }

    private class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * VIEW_HEADER is used only for adapter position 0, and every other position gets
         * VIEW_ITEM.
         */
        private val VIEW_HEADER = 0
        private val VIEW_ITEM = 1
    }
}
