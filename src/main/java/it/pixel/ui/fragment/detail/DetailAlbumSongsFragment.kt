/*
 * Shows an album's detail screen with a collapsing app bar, a list of the album's songs and a
 * backdrop image. onCreateView reads the album fields from the arguments, queries the songs
 * through MusicLoader, sets the title and count, builds the list and then calls loadImage.
 * loadImage either starts fetchImage on a main-thread coroutine or calls displayImage directly,
 * and fetchImage itself falls back to displayImage when no thumbnail is returned. EventBus events
 * reach the fragment only between onStart and onStop, and addToQueue posts the loaded songs as a
 * service event.
 */
package it.pixel.ui.fragment.detail

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget

import it.pixel.databinding.LayoutFragmentDetailAlbumBinding
import it.pixel.events.MessageEvent
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.adapter.model.AlbumSongsAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailAlbumSongsFragment : AbstractDetailFragment() {

    lateinit var binding: LayoutFragmentDetailAlbumBinding
    private var albumId: Long? = null
    private var albumName: String? = null
    private var albumKey: String? = null
    private var songsList: List<AudioSong>? = null
    private var imageUrl: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = LayoutFragmentDetailAlbumBinding.inflate(inflater, container, false)
        val root = binding.root
        setHasOptionsMenu(true)
        val args = arguments
        if (args != null) {
            imageUrl = args.getString("imageUrl")
            // Bundle.getLong returns 0 for a missing key, so albumId is non-null whenever
            // arguments exist and stays null only when there are none.
            albumId = args.getLong("albumId")
            albumName = args.getString("albumName")
            albumKey = args.getString("albumKey")
            binding.appbar.toolbar.title = ""
        }
        binding.appbar.collapsingToolbar.setContentScrimColor(scrimColor)
        initToolbar(binding.appbar.toolbar)
        setCardPivot(binding.appbar.card, binding.appbar.appBarLayout)
        initCard(binding.appbar.card)
        // The query is skipped only when both key and name are null; if either is present,
        // MusicLoader is asked and the result goes to both the title count and the adapter.
        songsList = if (albumKey == null && albumName == null) ArrayList() else
            MusicLoader.getSongsByAlbum(
                requireActivity().contentResolver,
                albumKey,
                albumName
            )
        setTitle(
            albumName,
            binding.appbar.title,
            binding.appbar.subtitle,
            songsList?.size
        )
        binding.appbar.backdrop.visibility = View.VISIBLE
        setUpRecycler(songsList)
        loadImage()
        return root
    }

    /**
     * Assigns the inherited mLayoutManager and adapter fields; onEventMainThread later casts
     * adapter back to AlbumSongsAdapter, so it must stay that type.
     */
    fun setUpRecycler(audioSongList: List<AudioSong>?) {
        binding.recyclerView.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManager(activity)
        binding.recyclerView.layoutManager = mLayoutManager
        adapter = AlbumSongsAdapter(audioSongList, requireContext())
        binding.recyclerView.adapter = adapter
    }

    // On Android Q and later, albums without a stored image get their thumbnail from MediaStore
    private fun loadImage() {
        // On SDKs below Q, or when PixelDAO already returns an image for albumId, the URL path in
        // displayImage is used instead of the MediaStore thumbnail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && PixelDAO.getAlbumImage(
                requireContext(), albumId
            ) == null
        ) CoroutineScope(Dispatchers.Main).launch {
            fetchImage()
        }
        else displayImage()
    }

    fun displayImage() {
        val options = RequestOptions().centerCrop()
        // Called with a null bitmap first so the toolbar and image layout get their default look
        // before Glide delivers, then again from setResource with the real bitmap.
        displayBackground(binding.appbar.toolbar, null, binding.appbar.imageLayout)
        Log.d(tag, "loading album $imageUrl")
        Glide.with(requireContext())
            .asBitmap()
            .load(imageUrl)
            .centerCrop()
            .apply(options).into(object : ImageViewTarget<Bitmap>(binding.appbar.backdrop) {
                override fun setResource(resource: Bitmap?) {
                    view.setImageBitmap(resource)
                    if (resource != null) displayBackground(
                        binding.appbar.toolbar,
                        resource,
                        binding.appbar.imageLayout
                    )
                }

                // Any Glide failure, including a null imageUrl, ends here and shows the music-note
                // drawable in the backdrop.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    setErrorImage(
                        binding.appbar.toolbar,
                        binding.appbar.backdrop,
                        binding.appbar.imageLayout,
                        it.pixel.R.drawable.ic_baseline_music_note_big
                    )
                }
            })
    }

    private suspend fun fetchImage() {
        // A white placeholder is set on the main thread before the thumbnail is loaded on the IO
        // dispatcher.
        binding.appbar.backdrop.setImageDrawable(ColorDrawable(Color.WHITE))
        withContext(Dispatchers.IO) {
            var bitmap: Bitmap? = null
            try {
                // The thumbnail is requested as a square of the screen width, for example 1080
                // gives Size(1080, 1080). A failed cast, a null albumId or a missing thumbnail all
                // throw inside this try and leave bitmap null.
                val size = (requireActivity() as PixelMainActivity).widthScreen
                val uri = ContentUris.withAppendedId(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    albumId!!
                )
                bitmap = requireContext().contentResolver.loadThumbnail(
                    uri,
                    Size(size, size),
                    null
                )
            } catch (e: Exception) {
                // no thumbnail available, fall back to displayImage below
            }
            // View updates must run on the main thread, so the result is handed back from the IO
            // block here.
            withContext(Dispatchers.Main) {
                if (bitmap != null) {
                    binding.appbar.backdrop.setImageBitmap(bitmap)
                    displayBackground(
                        binding.appbar.toolbar, bitmap,
                        binding.appbar.imageLayout
                    )
                } else {
                    if (context != null) {
                        displayImage()
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putString("albumKey", albumKey)
        savedInstanceState.putString(
            "albumName",
            albumName
        )
        savedInstanceState.putString(
            "imageUrl",
            imageUrl
        )
    }

    /**
     * Posts the current songsList, which may be an empty list when no album key or name was given.
     */
    override fun addToQueue() {
        val event = ServiceOperationEvent()
        event.songList = songsList
        event.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
        EventBus.getDefault().post(event)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so playback-state events are received
        // only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        // The isAdded check skips events for a fragment that has been detached; the adapter is set
        // in onCreateView, so it is present before onStart registers for events.
        if ("SONG_PLAYED_STATE_CHANGED" == event.message && isAdded)
            (adapter as AlbumSongsAdapter?)!!.refresh()
    }
}
