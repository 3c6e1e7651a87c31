/*
 * Shows the user's playlists in a vertical list whose first two rows are always a favorites entry
 * and a recent entry, followed by every stored playlist not named like favorites. The playlists
 * are read from PixelDAO when the view is created and shaped by getAllPlaylist, which the reloads
 * use too. While started, the fragment listens on the default EventBus. A data-loaded or reload
 * message, or any FavoritesEvent, re-reads the playlists and swaps them into the existing adapter.
 */
package it.pixel.ui.fragment.library.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import it.pixel.R
import it.pixel.databinding.LayoutFragmentPlaylistsBinding
import it.pixel.events.FavoritesEvent
import it.pixel.events.MessageEvent
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.model.persist.Playlist
import it.pixel.ui.adapter.model.PlaylistAdapter
import it.pixel.utils.library.Utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Simple [Fragment] to view Playlists.
 */
class PlaylistsFragment : Fragment() {

    /**
     * Set in onCreateView; the !! uses below rely on the view having been created first.
     */
    private var binding: LayoutFragmentPlaylistsBinding? = null

    private var adapter: PlaylistAdapter? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = LayoutFragmentPlaylistsBinding.inflate(inflater, container, false)

        setUpRecycler(PixelDAO.getPlaylists(requireContext()))

        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Registration happens here and is undone in onStop. Events therefore only arrive after
        // onCreateView has created the adapter that the handler dereferences with !!.
        EventBus.getDefault().register(this)
    }

    fun setUpRecycler(playlistList: List<Playlist>?) {
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = PlaylistAdapter(getAllPlaylist(playlistList), requireContext())
        binding!!.recyclerView.setAdapter(adapter)
    }

    /**
     * Builds the displayed list: favorites first (created if missing), then recent, then the other playlists.
     */
    private fun getAllPlaylist(playlistList: List<Playlist>?): List<Playlist> {

        val favoritesString = getString(R.string.favorites)
        var otherPlaylists: List<Playlist> = emptyList()
        if (playlistList != null && playlistList.isNotEmpty()) {
            // Every entry carrying the favorites name is dropped here, so even duplicates never
            // appear after the recent row.
            otherPlaylists = playlistList.filter { o -> o.name != favoritesString }
        }

        var favorite: Playlist? = null
        if (playlistList != null) {
            // Only the first playlist with the favorites name becomes the head row; e.g. [Rock,
            // Favorites, Jazz] gives favorite = that Favorites entry and others = [Rock, Jazz].
            for (playlist in playlistList) {
                if (playlist.name == favoritesString) {
                    favorite = playlist
                    break
                }
            }
        }

        // With a null list or one lacking favorites, a new Playlist holding only the localized
        // name is used, so the first row exists before any favorite is stored.
        if (favorite == null) {
            favorite = Playlist()
            favorite.name = favoritesString
        }
        val recent = Playlist()
        recent.name = getString(R.string.recent_label)
        // Recent is a fresh Playlist on each call; [Rock, Favorites, Jazz] yields [Favorites,
        // Recent, Rock, Jazz], and null yields [Favorites, Recent].
        return if (Utils.isNotEmpty(otherPlaylists)) listOf(favorite, recent) + otherPlaylists else listOf(favorite, recent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        // isAdded guards requireContext, which throws once the fragment is detached from its
        // activity.
        if ((event.message == "DATA_LOADED" || event.message == "RELOAD_PLAYLIST") && isAdded) {
            val playlistList = PixelDAO.getPlaylists(requireContext())
            adapter!!.setData(getAllPlaylist(playlistList))
        }
    }

    // The player's heart changes the favourites' count (and creates them the first time).
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FavoritesEvent) = onEventMainThread(MessageEvent("RELOAD_PLAYLIST"))

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
