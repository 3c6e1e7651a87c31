/*
 * Backs a grid of album cells, each showing title, artist and a cover sized from widthGrid.
 * Tapping a cell pushes a DetailAlbumSongsFragment whose arguments describe the album. The cell's
 * overflow menu loads the album's songs and posts a play or enqueue event on EventBus, or opens a
 * playlist dialog. On Android Q and later, albums with no image from PixelDAO get a MediaStore
 * thumbnail, loaded on an IO coroutine and tracked through the ImageView's tag. Other albums, and
 * thumbnail failures, go through Glide. setData and setWidth swap state and re-bind every row.
 */
package it.pixel.ui.adapter.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.content.ContentUris
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import it.pixel.R
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.model.Album
import it.pixel.ui.dialog.CreatePlaylistDialog
import it.pixel.ui.fragment.detail.DetailAlbumSongsFragment
import it.pixel.utils.library.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * A null albumList gives an item count of zero, so the `!!` reads in binding and section lookup
 * are only reached with a non-null list.
 */
class AlbumsAdapter(
    private var albumList: List<Album>?,
    private val context: Context,
    private var widthGrid: Int,
    private var enableFastScroll: Boolean,
    private var requestManager: RequestManager
) : RecyclerView.Adapter<AlbumsAdapter.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {


    /**
     * Gives the fast-scroll bubble the album's first character, so "Abbey Road" gives "A". It
     * gives an empty string when fast scroll is off or the name is null or empty.
     */
    override fun getSectionName(position: Int): String {
        val name = albumList!![position].name
        return if (enableFastScroll && !TextUtils.isEmpty(name))
            name!!.substring(0, 1)
        else
            ""
    }

    /**
     * Every row is re-bound so each image picks up the new cell size.
     */
    fun setWidth(width: Int) {
        this.widthGrid = width
        notifyDataSetChanged()
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.title)
        val secondaryTextView: TextView = itemView.findViewById(R.id.secondary_title)
        val imageView: ImageView = itemView.findViewById(R.id.image)
        val optionsMore: View = itemView.findViewById(R.id.bottom_layout)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_album, parent, false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val album = albumList!![position]
        holder.itemView.setOnClickListener {

            // Create Fragment
            val albumFragment = DetailAlbumSongsFragment()
            // Create Bundle
            val bundle = Bundle()
            bundle.putString("albumName", album.name)
            bundle.putString("artistName", album.artist)
            bundle.putLong("albumId", album.id)
            bundle.putString("albumKey", album.key)
            bundle.putString(
                "imageUrl",
                album.getAlbumPath(context)
            )
            albumFragment.arguments = bundle

            // Skips the transaction while the activity is paused or stopped, because a plain
            // commit after state is saved throws.
            if (!Utils.getActivity(context).isPausedOrStopped) {
                // Open Fragment
                val fm = (context as FragmentActivity).supportFragmentManager
                val transaction = fm.beginTransaction()
                val count = fm.backStackEntryCount
                // With an empty back stack the detail is added over the current container content;
                // once an entry exists it replaces it. Both paths push the same back-stack name.
                if (count == 0) {
                    transaction.add(R.id.fragment_container, albumFragment)
                } else {
                    transaction.replace(R.id.fragment_container, albumFragment)
                }
                transaction
                    .addToBackStack("FRAGMENT_DETAIL_ALBUM").commit()
            }
        }

        holder.textView.text = album.name
        holder.secondaryTextView.text = album.artist

        // The image is 90% as tall as it is wide, so widthGrid 200 gives a 200×180 image.
        val height = (widthGrid * 0.9).toInt()
        holder.imageView.layoutParams.height = height
        holder.imageView.layoutParams.width = widthGrid
        holder.optionsMore.setOnClickListener {
            val popup = PopupMenu(context, holder.optionsMore)
            popup.menuInflater
                .inflate(R.menu.popmenu_album, popup.menu)

            // The position is read when the item is clicked, not captured at bind, so the action
            // applies to the album the row shows now. A removed row yields -1, which throws inside
            // chooseOperation and ends in its catch.
            popup.setOnMenuItemClickListener { item ->
                chooseOperation(holder.bindingAdapterPosition, item.titleCondensed.toString())
                true
            }
            popup.show()
        }
        loadImage(holder.imageView, album)
    }

    /**
     * The thumbnail path is only taken on Q and later, since ContentResolver.loadThumbnail needs
     * that API level.
     */
    private fun loadImage(imageView: ImageView, album: Album) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && PixelDAO.getAlbumImage(
                context,
                album.id
            ) == null
        )
            fetchImage(imageView, album)
        else loadImageGlide(imageView, album)
    }

    internal fun loadImageGlide(imageView: ImageView, album: Album) {
        requestManager
            .load(album.getAlbumPath(context))
            .centerCrop()
            .placeholder(R.drawable.ic_placeholder_music_note)
            .apply(RequestOptions().centerCrop())
            .into(imageView)
    }

    private fun fetchImage(imageView: ImageView, album: Album) {
        // The theme colour fills the view at once, so a recycled row never shows the previous
        // album's cover while the thumbnail loads.
        imageView.setImageDrawable(ColorDrawable(Utils.getBackgroundThemeColor()))
        val scope = CoroutineScope(Dispatchers.IO)
        // A row rebound to another album cancels its earlier load, so a late result never lands.
        (imageView.tag as? Job)?.cancel()
        imageView.tag = scope.launch {
            var thumbnail: Bitmap? = null
            try {
                val thumbUri = ContentUris.withAppendedId(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, album.id
                )
                // The request asks for a square widthGrid × widthGrid bitmap. Any failure leaves
                // thumbnail null.
                thumbnail =
                    context.contentResolver.loadThumbnail(thumbUri, Size(widthGrid, widthGrid), null)
            } catch (e: Exception) {
                // no thumbnail available, fall back to Glide below
            }

            // The view is touched only on the main thread. A job cancelled by a later rebind won't
            // reach this block.
            withContext(Dispatchers.Main) {
                if (thumbnail != null)
                    imageView.setImageBitmap(thumbnail)
                else
                    loadImageGlide(imageView, album)
            }
        }
    }


    override fun getItemCount(): Int {
        // A null list shows an empty grid instead of crashing.
        return albumList?.size ?: 0
    }

    /**
     * Both the list and the fast-scroll flag change together, so section names match the new data.
     */
    fun setData(
        albumList: List<Album>?, enableFastScroll: Boolean
    ) {
        this.albumList = albumList
        this.enableFastScroll = enableFastScroll
        notifyDataSetChanged()
    }

    // action is the menu item's condensed title: 1 play, 2 save as playlist, 3 enqueue
    private fun chooseOperation(position: Int, action: String) {
        // A non-numeric menu title (NumberFormatException), a failed song lookup or a bad position
        // all end in the catch below. There they show a toast and are logged. Action numbers other
        // than 1–3 do nothing.
        try {
            val contentResolver = context.contentResolver
            val key = albumList!![position].key
            val albumSongs =
                MusicLoader.getSongsByAlbum(contentResolver, key, albumList!![position].name)
            when (Integer.valueOf(action)) {
                1 -> {
                    val event = ServiceOperationEvent()
                    event.songList = albumSongs
                    event.operation = ServiceOperationEvent.SET_MUSIC
                    EventBus.getDefault().post(event)
                }

                // A null song list throws here and is handled by the catch below, like the other
                // failures.
                2 -> CreatePlaylistDialog.show(context, albumSongs!!)
                3 -> {
                    val event = ServiceOperationEvent()
                    event.songList = albumSongs
                    event.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
                    EventBus.getDefault().post(event)
                }
            }
        } catch (e: Exception) {
            Toast.makeText(context, R.string.error_edit_music_read_metadata, Toast.LENGTH_SHORT).show()
            Log.e("AlbumsAdapter", "error", e)
        }
    }
}
