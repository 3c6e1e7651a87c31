/*
 * Shows a song list for a genre, the recently added songs or an app-database playlist, picked from
 * the "operation" and "id" arguments. onCreateView reads the arguments, loads songsList once
 * through getSongsList, then sets the title, recycler and card, and starts loadImages, which
 * gathers artwork URLs off the main thread for the toolbar backdrop. songsList is the shared state
 * that the title, images and queue all read. While started, the fragment listens on EventBus:
 * favorites changes reload a matching playlist, and play-state messages redraw the rows.
 */
package it.pixel.ui.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import it.pixel.R
import it.pixel.databinding.LayoutFragmentDetailGenericSongsBinding
import it.pixel.events.FavoritesEvent
import it.pixel.events.MessageEvent
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.adapter.model.AlbumSongsAdapter
import it.pixel.ui.adapter.model.PlaylistSongsAdapter
import it.pixel.utils.library.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class DetailSongsFragment : AbstractDetailFragment() {

    private var operation: String? = null
    var title: String? = null
    var id: Long = 0
    private var songsList: List<AudioSong>? = null
    /**
     * Sentinel id, set to -10 in init, that makes getSongsList return the recently added songs.
     */
    private val recentlyAddedId: Long

    lateinit var binding: LayoutFragmentDetailGenericSongsBinding

    init {
        this.recentlyAddedId = -10
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = LayoutFragmentDetailGenericSongsBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)

        val bundle = arguments

        if (bundle != null) {
            // A missing "operation" or "title" falls back to the PlaylistsFragment string, which
            // getSongsList treats as a genre lookup and the title check below treats as no title.
            // A missing id becomes -1.
            operation = bundle.getString("operation", "it.pixelplayer.fragmentList.PlaylistsFragment")
            id = bundle.getLong("id", -1)
            title = bundle.getString("title", "it.pixelplayer.fragmentList.PlaylistsFragment")
            binding.appbar.toolbar.title = ""

        }

        binding.appbar.collapsingToolbar.setContentScrimColor(scrimColor)
        initToolbar(binding.appbar.toolbar)
        setCardPivot(binding.appbar.card, binding.appbar.appBarLayout)
        // Null when getSongsList returned null for an invalid id; null entries are dropped so the
        // adapter and image loader only see real songs.
        songsList = getSongsList(operation, id)?.filterNotNull()

        if (title != "it.pixelplayer.fragmentList.PlaylistsFragment") {
            setTitle(
                title,
                binding.appbar.title,
                binding.appbar.subtitle,
                songsList?.size
            )
        }
        // An empty or failed load creates no adapter here, so the event handlers check the
        // adapter's type before using it.
        if (Utils.isNotEmpty(songsList)) {
            setUpRecycler(songsList)
        }

        initCard(binding.appbar.card)
        displayBackground(
            binding.appbar.toolbar,
            null,
            binding.appbar.imageLayout
        )
        loadImages()


        return binding.root
    }

    public override fun onStart() {
        super.onStart()
        // Pairing register in onStart with unregister in onStop means neither subscriber below
        // runs while the fragment is stopped.
        EventBus.getDefault().register(this)
    }

    public override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Checks in order: the PlaylistsFragment operation (genre by id), then id -10 (recently
     * added), then any id of 0 or more (app playlist). For example, id -1 with another operation
     * shows an error dialog whose OK pops the back stack, and the method returns null.
     */
    private fun getSongsList(operation: String?, id: Long): List<AudioSong>? {
        if ("it.pixelplayer.fragmentList.PlaylistsFragment" == operation) {
            return MusicLoader.getSongsByGenreId(activity, id)
        } else if (recentlyAddedId == id) {
            return MusicLoader.getSongsOrderByAddedDate(activity)
        } else if (id > -1) {
            // myPlaylist
            return PixelDAO.getSongsByPlaylistId(requireContext(), id)
        } else {
            // invalid id
            Utils.show(
                Utils.buildMaterialDialog(activity)
                    .title(R.string.error)
                    .content(R.string.error_opening_playlist)
                    .positiveText(android.R.string.ok)
                    .onPositive { _, _ ->
                        requireActivity().supportFragmentManager
                            .popBackStack()
                    })
        }

        return null
    }

    /**
     * Subclasses may override this; this version always uses a LinearLayoutManager and an
     * AlbumSongsAdapter.
     */
    open fun setUpRecycler(audioSongList: List<AudioSong>?) {
        binding.recyclerView.setHasFixedSize(true)
        mLayoutManager =
            LinearLayoutManager(activity)
        binding.recyclerView.setLayoutManager(mLayoutManager)

        adapter = AlbumSongsAdapter(audioSongList, this.requireContext())
        binding.recyclerView.setAdapter(adapter)
    }

    private fun loadImages() {
        // Collects distinct, non-empty image URLs on the IO dispatcher. For example, three songs
        // sharing one cover plus one song without a cover yield a set holding one URL.
        CoroutineScope(Dispatchers.IO).launch {
            val imageUrls = HashSet<String>()
            if (Utils.isNotEmpty(songsList)) imageUrls.addAll(songsList!!
                .mapNotNullTo(HashSet<String>(), { item: AudioSong ->
                    if (item.imageUrl != null && item.imageUrl!!.isNotEmpty()) {
                        return@mapNotNullTo item.imageUrl
                    }
                    null
                }))

            // Views are touched only if the fragment is still visible, because the background work
            // can finish after the screen has gone.
            withContext(Dispatchers.Main) {
                if (isVisible)
                    inflateAndAddImages(
                        binding.appbar.toolbar,
                        binding.appbar.imageLayout,
                        binding.appbar.backdrop,
                        imageUrls.toSet().iterator(),
                    )
            }
        }

    }

    /**
     * Only operation and id are written here, not title.
     */
    public override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putString("operation", operation)
        savedInstanceState.putLong("id", id)
    }

    override fun addToQueue() {
        val event = ServiceOperationEvent()
        // Holds whatever songsList is when this is called, including a list replaced by the
        // favorites handler, or null after a failed load.
        event.songList = songsList
        event.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
        EventBus.getDefault().post(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FavoritesEvent) {
        // Reacts only while attached, and only to favorites changes for the same id under the
        // GenresFragment operation.
        if (isAdded && "it.pixelplayer.fragmentList.GenresFragment" == operation && event.id == id) {
            // A playlist of the app's database, shown by a PlaylistSongsAdapter (none yet when it
            // opened empty).
            val playlistAdapter = adapter as? PlaylistSongsAdapter ?: return
            playlistAdapter.refresh()
            // Taking the adapter's refreshed list keeps a later addToQueue in step with what is
            // shown.
            songsList = playlistAdapter.songList
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        // AlbumSongsAdapter has its own refresh, while PlaylistSongsAdapter just rebinds its
        // existing rows.
        if ("SONG_PLAYED_STATE_CHANGED" == event.message && isAdded) {
            val adapter = adapter
            if (adapter is AlbumSongsAdapter) adapter.refresh()
            else if (adapter is PlaylistSongsAdapter) adapter.notifyDataSetChanged()
        }
    }
}
