/*
 * Drives an artist detail screen as one flat RecyclerView list: an artist header with shuffle and
 * radio buttons, one cell per album, a header showing the song count, then one row per song of the
 * artist. getItemViewType maps each adapter position to one of four view types by offsetting past
 * the header and albumSize(), and onBindViewHolder picks a bind method by holder class, turning
 * the adapter position into an index in albumList or songsList. Rows do not play audio themselves:
 * taps and popup menu choices post ServiceOperationEvent objects on the default EventBus, open
 * dialogs, or push detail fragments into R.id.fragment_container. setData and setWidth replace
 * state and rebind every row, while songsList is loaded once when the adapter is built. Album art
 * comes either from a MediaStore thumbnail loaded on a background coroutine or from Glide.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.content.ContentUris
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics

import it.pixel.R
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.core.manager.MusicUtils
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.model.Album
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.ActivityHelper
import it.pixel.ui.dialog.CreatePlaylistDialog
import it.pixel.ui.fragment.detail.DetailAlbumSongsFragment
import it.pixel.ui.fragment.detail.DetailArtistFragment
import it.pixel.ui.fragment.detail.DetailRadioListFragment
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * Album clicks and the song menu's artist action cast context to FragmentActivity, and the radio
 * button casts it to PixelMainActivity, so those paths throw ClassCastException for any other
 * context.
 */
class ArtistDetailAdapter(private var albumList: List<Album>?, private val context: Context, private var widthGrid: Int, private val artistName: String?, private val artistId: Long, private var playbackInfo: PlaybackInfo?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Type 0 marks the artist header at position 0. It differs from the other three types (1, 2,
     * 3), which lets onCreateViewHolder tell them apart.
     */
    private var viewHeader: Int = 0

    /**
     * Queried once, on the thread that builds the adapter. Neither setData nor refresh reloads it,
     * so the song rows only change when a new adapter is created.
     */
    private val songsList : List<AudioSong> = MusicLoader.getSongsByArtist(context.contentResolver, artistId)

    private val viewHeaderSong: Int = 1
    private val viewAlbum: Int = 2
    private val viewSong:Int = 3

    /**
     * Computed once and used as the background of the row whose song is currently playing.
     */
    private val primaryColor = Utils.getPrimaryColorAlpha(context)

    /**
     * widthGrid is both the side length given to album image views and the size requested for
     * MediaStore thumbnails. Rebinding every row applies the new size to cells already on screen.
     */
    fun setWidth(width: Int) {
        this.widthGrid = width
        notifyDataSetChanged()
    }

    /**
     * A full rebind reapplies the playing-song highlight and animation state from playbackInfo to
     * every visible song row.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder
        if (viewType == viewAlbum) {
            val view = inflater.inflate(R.layout.adapter_album, parent, false)
            holder = AlbumHolder(view)
        }
        else if (viewType == viewHeader) {
            val view = inflater.inflate(R.layout.adapter_header_artist_album, parent, false)
            holder = HeaderHolder(context,view)
        } else if (viewType == viewHeaderSong){
            val view = inflater.inflate(R.layout.adapter_header_artist_songs, parent, false)
            holder = SongsHeaderHolder(view)
        }else if (viewType == viewSong) {
            val view = inflater.inflate(R.layout.adapter_song_drag_less_margin, parent, false)
            holder = SongHolder(view)
        } else {
            // Reached only if a type outside 0..3 arrives, which the mapping in getItemViewType
            // never produces.
            throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
        }
        return holder
    }

    // Layout: artist header, albums, songs header, songs
    override fun getItemViewType(position: Int): Int {
        // With 3 albums, position 0 is the artist header, positions 1..3 are albums (1-1-3 < 0),
        // position 4 is the songs header (4-1-3 == 0), and positions 5 and up are songs.
        return if (position == 0) viewHeader else {
            if (position-1 - albumSize() == 0) viewHeaderSong else if (position-1 - albumSize() < 0) viewAlbum else viewSong
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AlbumHolder)
            // Albums start right after the header, so album index = position - 1.
            bindViewAlbum(holder,position - 1 )
        else if (holder is HeaderHolder)
            bindViewHeader(holder)
        else if (holder is SongsHeaderHolder)
            bindViewHeader(holder)

        else if (holder is SongHolder)
            // Skips the header, the albums and the songs header. With 3 albums, position 5 gives
            // 5-3-2 = 0, the first song. No rows exist while albumList is null (getItemCount
            // returns 0), so the !! is only reached with a list present.
            bindViewSong(holder,position - albumList!!.size - 2)
    }

    private fun bindViewSong(holder: SongHolder, position: Int) {
        // From here on, position is an index into songsList, not an adapter position.
        val song: AudioSong = songsList[position]


        holder.itemView.setOnClickListener {

            // A tap sends the whole artist song list with the tapped index, so playback can go on
            // through the artist's other songs.
            val event = ServiceOperationEvent()
            event.songList = songsList
            event.position = position
            event.operation = ServiceOperationEvent.SET_MUSIC
            EventBus.getDefault().post(event)
        }

        holder.itemView.setOnLongClickListener {

            // A long press forces only this one song to play next and confirms it with a toast.
            // The ordinary "next" from the popup menu posts NEXT_SONG instead.
            val event = ServiceOperationEvent()
            event.songList = listOf(songsList[position])
            event.position = position
            event.operation = ServiceOperationEvent.FORCE_NEXT_SONG
            EventBus.getDefault().post(event)

            Toast.makeText(context, context.resources.getString(R.string.next_song_play) + " " + song.name , Toast.LENGTH_SHORT).show()

            true
        }

        holder.textView.text = song.name
        holder.secondaryTextView.text = String.format("%s (%s)", song.artist, Utils.milliSecondsToTimer(song.duration))
        holder.optionsMore.setOnClickListener {

            val menu = PopupMenu(context, holder.optionsMore)

            // chooseOperationSong parses the chosen item's condensed title as an integer, so every
            // item in popmenu_song needs a numeric titleCondensed.
            menu.menuInflater.inflate(R.menu.popmenu_song, menu.menu)
            menu.setOnMenuItemClickListener { item ->
                chooseOperationSong(item.titleCondensed.toString(), position)
                true
            }
            menu.show()
        }

        // findViewById returns null when the inflated layout has no R.id.image, in which case no
        // art is loaded.
        if (holder.imageView != null) {
            val requestBuilder = Glide.with(context)
                    .load(song.getImageUrl(context))
                    .centerCrop()
                    .placeholder(R.drawable.ic_placeholder_music_note_small)
                    .signature(MediaStoreSignature("audio", song.lastEdit, 0))

            requestBuilder.into(holder.imageView!!)
        }

        // Holders are recycled, so both branches set the background and the animation visibility
        // on every bind. Without the else branch, a recycled row could keep the highlight of a
        // song it showed earlier.
        if (playbackInfo != null && song.id == playbackInfo!!.currentIdSong) {
            holder.itemView.setBackgroundColor(primaryColor)
            holder.animation.visibility = View.VISIBLE
            holder.animationBackground.visibility = View.VISIBLE
            // While playing, the Lottie animation loops forever; when paused it is cancelled and
            // its repeat count reset to 0.
            if (playbackInfo != null && playbackInfo!!.isPlaying) {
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
     * This bindViewHeader overload and the one below are picked by holder type; this one only
     * shows the number of songs.
     */
    private fun bindViewHeader(holder: SongsHeaderHolder) {
         holder.counter.text = songsList.size.toString()
    }

    private fun bindViewHeader(holder: HeaderHolder) {
        holder.radioBtn.setOnClickListener {
            startArtistRadioFragment()
        }
        holder.shuffleBtn.setOnClickListener {
            // Shuffle loads the songs again through the name-based MusicLoader overload instead of
            // reusing songsList.
            ActivityHelper.shuffleAllSongs(MusicLoader.getSongsByArtist(artistName, context))
        }
    }

    private fun bindViewAlbum(holder: AlbumHolder, position: Int) {
        // position is already the album index (adapter position - 1).
        val album = albumList!![position]

        holder.itemView.setOnClickListener {
            val fragment: Fragment = DetailAlbumSongsFragment()
            val args = Bundle()
            args.putString("albumName", album.name)
            args.putLong("albumId", album.id)
            args.putString("artistName", album.artist)
            args.putString("albumKey", album.key)
            args.putString("imageUrl", album.getAlbumPath(context))
            fragment.setArguments(args)

            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // With an empty back stack the detail fragment is added over the current content;
            // otherwise it replaces it. Both cases go on the back stack, so Back returns to this
            // screen.
            if (fragmentManager.backStackEntryCount == 0)
                transaction.add(R.id.fragment_container, fragment)
            else
                transaction.replace(R.id.fragment_container, fragment)
            transaction.addToBackStack("FRAGMENT_DETAIL_ALBUM").commit()
        }


        holder.textView.text = album.name
        holder.secondaryTextView.text = album.artist
        // Forces a widthGrid by widthGrid square image before the art loads.
        holder.imageView.layoutParams.height = widthGrid
        holder.imageView.layoutParams.width = widthGrid

        holder.optionsMore.setOnClickListener {

            val menu = PopupMenu(context, holder.optionsMore)

            menu.menuInflater.inflate(R.menu.popmenu_album, menu.menu)
            // The album menu's condensed titles are parsed as integer codes in chooseOperation.
            menu.setOnMenuItemClickListener { item ->
                chooseOperation(position, item.titleCondensed.toString())
                true
            }
            menu.show()
        }
        loadImage(holder.imageView, album)
    }

    /**
     * ContentResolver.loadThumbnail exists only from API 29 (Q), which is why the MediaStore path
     * is limited by SDK_INT.
     */
    private fun loadImage(imageView: ImageView, album: Album) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && PixelDAO.getAlbumImage(
                context,
                album.id
            ) == null
        ) {
            // No stored album image: load the thumbnail from MediaStore
            fetchImage(imageView, album)
        }else {
            // Otherwise load the album art with Glide
            loadGlide(imageView, album)
        }
    }

    private fun loadGlide(imageView: ImageView, album: Album) {
        // The load is skipped only for a PixelMainActivity that is already destroyed; any other
        // context always loads. The request uses the application context, so it is not bound to
        // the activity's lifecycle.
        if ((context !is PixelMainActivity) || !context.isDestroyed)
            Glide.with(context.applicationContext).load(album.getAlbumPath(context))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop().placeholder(R.drawable.ic_placeholder_music_note).into(imageView)
    }

    private fun fetchImage(imageView: ImageView, album: Album) {

        // Shows plain white at once, so a recycled view does not keep the previous album's art
        // while the thumbnail loads.
        imageView.setImageDrawable(ColorDrawable(Color.WHITE))
        // A holder rebound to another album cancels its earlier load, so a late result never lands.
        (imageView.tag as? Job)?.cancel()
        // The scope is created fresh and tied to no lifecycle. In this adapter the only
        // cancellation is the tag check above, so the Job is kept on the view.
        imageView.tag = CoroutineScope(Dispatchers.IO).launch {
            var imageBitmap: Bitmap? = null
                try {

                    val albumUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        album.id
                    )
                    // Asks for a square thumbnail at the grid size. Any exception, for example an
                    // album with no art, is swallowed and leaves the bitmap null.
                    imageBitmap = context.contentResolver.loadThumbnail(
                        albumUri, Size(widthGrid, widthGrid), null
                    )

                } catch (e: Exception) {
                }

            // Views must be touched on the main thread. A null result falls back to Glide, which
            // then shows its placeholder or the album path image.
            withContext(Dispatchers.Main) {
                if (imageBitmap != null) {
                    imageView.setImageBitmap(imageBitmap)
                } else {
                    loadGlide(imageView, album)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Header + albums + songs header + songs: for example, 3 albums and 10 songs give 15 rows.
        // A null albumList gives an empty list even when songs exist.
        return if (albumList != null) albumList!!.size + 1 + songsList.size + 1 else 0
    }

    /**
     * Replaces only the albums; songsList and the song rows' contents stay as loaded at
     * construction.
     */
    fun setData(albumList: List<Album>?) {
        this.albumList = albumList
        notifyDataSetChanged()
    }

    /**
     * position is an album index. The album's songs are loaded by key and name on the calling
     * thread before the action code is looked at, even for codes that do nothing.
     */
    private fun chooseOperation(position: Int, action: String) {


        val contentResolver = context.contentResolver

        val songs = MusicLoader.getSongsByAlbum(contentResolver, albumList!![position].key, albumList!![position].name)

        // 1 plays the album, 2 opens the playlist dialog and 3 adds the songs to the queue; other
        // numbers do nothing, and a non-numeric title throws NumberFormatException.
        when (action.toInt()) {

            1 -> {
                val event = ServiceOperationEvent()
                event.songList = songs
                event.operation = ServiceOperationEvent.SET_MUSIC
                EventBus.getDefault().post(event)
            }
            2 -> CreatePlaylistDialog.show(context, songs)

            3 -> {
                val event = ServiceOperationEvent()
                event.songList = songs
                event.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
                EventBus.getDefault().post(event)
            }
        }
    }

    private fun chooseOperationSong(action: String, position: Int) {
        // Codes 1 to 7 act on the single song at position; numbers outside that range do nothing.
        when (action.toInt()) {

            1 -> {
                val event = ServiceOperationEvent()
                event.songList = listOf(songsList[position])
                event.position = position

                event.operation = ServiceOperationEvent.NEXT_SONG
                EventBus.getDefault().post(event)
            }
            2 -> {
                CreatePlaylistDialog.show(context, listOf(songsList[position]))
            }
            3 -> {
                val event = ServiceOperationEvent()
                event.songList = listOf(songsList[position])
                event.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
                EventBus.getDefault().post(event)
            }
            4 -> {
                // Uses the song's id and name; the outcome is up to MusicUtils.setRingtone.
                MusicUtils.setRingtone(songsList[position].id, context,songsList[position].name)

            }
            5 -> {
                // The file is deleted only after the user confirms. Once deletion finishes, the
                // callback removes the song id from the playback queue and asks the main activity
                // to reload its music; songsList here is not changed.
                Utils.show(Utils.buildMaterialDialog(context)
                        .title(android.R.string.dialog_alert_title)
                        .content(R.string.delete_file_message)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive { dialog1, action1 -> MusicUtils.deleteTracks(context, songsList[position].id) {
                            val event = ServiceOperationEvent()
                            event.operation = ServiceOperationEvent.REMOVE_ITEM_FROM_QUEUE
                            event.value = songsList[position].id
                            EventBus.getDefault().post(event)

                            if (context is PixelMainActivity)
                                context.reloadAllMusicInFragment() }})

            }
            // Renaming is handed to MusicUtils.rename with the song object.
            6 -> MusicUtils.rename(context, songsList[position])

            7 -> {
                // Opens the artist detail for the song's own artist, using the same add-or-replace
                // back stack rule as album clicks.
                val fragment = DetailArtistFragment()
                val args = Bundle()
                args.putString("artistName", songsList[position].artist)
                args.putLong("artistId", songsList[position].artistId)
                fragment.setArguments(args)

                val fragmentManager = (context as FragmentActivity).supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                if (fragmentManager.backStackEntryCount == 0) {
                    // Crashlytics breadcrumbs record which transaction path was taken.
                    FirebaseCrashlytics.getInstance().log("adding fragment from SongsAdapter")
                    transaction.add(R.id.fragment_container, fragment)
                }
                else{
                    FirebaseCrashlytics.getInstance().log("replacing fragment from SongsAdapter")
                    transaction.replace(R.id.fragment_container, fragment)
                }
                transaction.addToBackStack("FRAGMENT_DETAIL_ARTIST").commit()
            }
        }
    }


    private fun startArtistRadioFragment() {
        // Without a connection the user gets a toast and nothing opens.
        if (!Utils.isConnectionAvailable(context)) {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
            return
        }

        // A null or empty artistName opens nothing. Unlike album clicks, the radio list always
        // replaces the current fragment.
        if (!TextUtils.isEmpty(artistName)) {
            val radioListFragment = DetailRadioListFragment.newInstance(artistName, true, true, artistId)
            val fragmentManager = (context as PixelMainActivity).supportFragmentManager
            fragmentManager.beginTransaction().replace(R.id.fragment_container, radioListFragment).addToBackStack("DetailRadioListFragment").commit()
        }

        if (!Utils.isConnectionAvailable(context)) {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
        }

    }

    private class AlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView : TextView = itemView.findViewById(R.id.title)
        val secondaryTextView : TextView = itemView.findViewById(R.id.secondary_title)
        val imageView : ImageView = itemView.findViewById(R.id.image)
        val optionsMore : View = itemView.findViewById(R.id.bottom_layout)
    }

    /**
     * The button styling runs once when the holder is created, not on each bind.
     */
    private class HeaderHolder internal constructor(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val shuffleBtn: MaterialButton = itemView.findViewById(R.id.shuffle_button)
        val radioBtn: MaterialButton = itemView.findViewById(R.id.radio_button)
        init {
            SkinLibrary.elevatedButton(shuffleBtn, context)
            SkinLibrary.elevatedButton(radioBtn, context)
        }
    }

    private class SongsHeaderHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
         internal val counter: TextView = itemView.findViewById(R.id.counter)
    }


    private class SongHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val textView : TextView = itemView.findViewById(R.id.title)
        internal val secondaryTextView : TextView = itemView.findViewById(R.id.secondary_title)
        /**
         * Nullable because the song row layout may lack R.id.image; bindViewSong checks for it.
         */
        internal val imageView : ImageView? = itemView.findViewById(R.id.image)
        internal val optionsMore : ImageView = itemView.findViewById(R.id.option_more)
        internal val animation : LottieAnimationView = itemView.findViewById(R.id.animation)
        internal val animationBackground : View = itemView.findViewById(R.id.animation_background)
    }

    /**
     * Uses the same test as getItemViewType, so it is true only for positions 1..albumSize().
     */
    fun isAlbum(position: Int): Boolean {

        return if (position == 0) {
            false
        } else position - 1 - albumSize() < 0
    }

    /**
     * Null and empty lists both count as 0 albums.
     */
    private fun albumSize(): Int {
        if (albumList != null) {
            if (albumList!!.isNotEmpty()) {
                return albumList!!.size
            }
        }
        return 0
    }

    /**
     * With 3 albums, position 4 (the songs header) gives 0 and position 5 (the first song) gives
     * 1. This offset is one less than the one bindViewSong receives from onBindViewHolder.
     */
    fun getSongsPosition(position: Int): Int {

        return position - 1 - albumList!!.size
    }
}
