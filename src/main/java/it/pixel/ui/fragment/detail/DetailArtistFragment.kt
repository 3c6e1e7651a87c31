/*
 * Shows one artist's albums in a grid under a collapsing toolbar, with backdrop artwork and a
 * gradient shadow. onCreateView reads artistName and artistId from the arguments, loads that
 * artist's albums through MusicLoader and builds the grid. onConfigurationChanged rebuilds the
 * layout manager for the new column count. While started, the fragment is registered on the
 * default EventBus so song-state messages refresh the adapter. addToQueue posts the artist's songs
 * as a service operation. The inherited artistName, artistId, adapter and mLayoutManager fields
 * are shared by all of these methods.
 */
package it.pixel.ui.fragment.detail

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import it.pixel.databinding.LayoutFragmentDetailArtistBinding
import it.pixel.events.MessageEvent
import it.pixel.events.ServiceOperationEvent
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.model.Album
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.ActivityHelper
import it.pixel.ui.adapter.commons.SpacesItemDecoration
import it.pixel.ui.adapter.model.ArtistDetailAdapter
import it.pixel.utils.library.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailArtistFragment : AbstractArtistDetailFragment() {
    /**
     * Set in onCreateView; every later method dereferences it with !!, so they must only run after
     * onCreateView.
     */
    private var binding: LayoutFragmentDetailArtistBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = LayoutFragmentDetailArtistBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        // When there are no arguments, artistName and artistId keep whatever values the parent
        // already holds.
        arguments?.let {
            artistName = it.getString("artistName")
            artistId = it.getLong("artistId")
        }

        binding!!.appbar.title.text = artistName
        initToolbar(binding!!.appbar.toolbar)

        binding!!.appbar.collapsingToolbar.setContentScrimColor(scrimColor)

        val albumsByArtist =
            MusicLoader.getAlbumsByArtist(artistId, requireContext().contentResolver)
        // Must come after artistId is read, because setUpRecycler passes artistId!! to the
        // adapter.
        setUpRecycler(albumsByArtist)
        loadArtistImageArtwork(
            binding!!.appbar.toolbar,
            binding!!.appbar.backdrop!!,
            binding!!.appbar.imageLayout!!
        )
        displayGradient()
        return binding!!.root
    }

    private fun displayGradient() {
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                Color.TRANSPARENT, Color.TRANSPARENT, Utils.backgroundColor
            )
        )
        gradientDrawable.cornerRadius = 0f
        binding!!.appbar.shadow.background = gradientDrawable
    }

    private fun setUpRecycler(albumList: List<Album>) {
        val activity = activity as PixelMainActivity?
        val widthScreen = activity!!.widthScreen
        val widthColumn = ActivityHelper.getAlbumsColumnWidth(
            activity,
            widthScreen
        )
        // Integer division drops the remainder: for example, a width of 1080 with 350-wide columns
        // gives 3 columns.
        val numColumns = widthScreen / widthColumn


        mLayoutManager = GridLayoutManager(this.activity, numColumns)

        // Albums take one cell, other rows span the whole width
        (mLayoutManager as GridLayoutManager).setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // The layout manager is installed before the adapter is assigned further down, so this
            // returns 0 until the adapter exists.
            override fun getSpanSize(position: Int): Int {
                return if (adapter != null) {
                    if ((adapter as ArtistDetailAdapter).isAlbum(position)) {
                        1
                    } else numColumns
                } else 0
            }
        })

        binding!!.recyclerView.setHasFixedSize(true)


        binding!!.recyclerView.layoutManager = mLayoutManager

        val itemDecoration =
            SpacesItemDecoration(activity)
        binding!!.recyclerView.addItemDecoration(itemDecoration)

        // The service may be absent, in which case the adapter receives a null playbackInfo.
        val pixelActivity = Utils.getActivity(activity)
        val playbackInfo = pixelActivity.service?.playbackInfo
        adapter = ArtistDetailAdapter(
            albumList,
            requireActivity(),
            widthColumn,
            artistName,
            artistId!!,
            playbackInfo
        )
        binding!!.recyclerView.adapter = adapter
    }

    /**
     * Each value is written only when present, since putLong cannot take a null id.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (artistName != null) {
            outState.putString("artistName", artistName)
        }
        if (artistId != null) {
            outState.putLong("artistId", artistId!!)
        }

    }

    /**
     * The artist's songs are queried synchronously at call time, and the resulting list is sent to
     * whichever subscriber handles ADD_MUSIC_TO_QUEUE.
     */
    override fun addToQueue() {
        val event = ServiceOperationEvent()
        event.songList =
            MusicLoader.getSongsByArtist(requireContext().contentResolver, artistId)
        event.operation = ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
        EventBus.getDefault().post(event)
    }


    /**
     * Repeats the column computation from setUpRecycler but keeps the existing adapter, only
     * passing it the new column width; the cast assumes setUpRecycler has already run.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val activity = activity as PixelMainActivity?
        val widthScreen = activity!!.widthScreen
        val widthColumn = ActivityHelper.getAlbumsColumnWidth(
            activity,
            widthScreen
        )
        val numColumns = widthScreen / widthColumn

        mLayoutManager = GridLayoutManager(this.activity, numColumns)

        (mLayoutManager as GridLayoutManager).setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter != null) {
                    if ((adapter as ArtistDetailAdapter).isAlbum(position)) {
                        1
                    } else numColumns
                } else 0
            }
        })

        // A new GridLayoutManager is needed here because the span count and the lookup both
        // capture numColumns.
        binding!!.recyclerView.layoutManager = mLayoutManager
        (adapter as ArtistDetailAdapter).setWidth(widthColumn)

    }


    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events arrive only while the fragment
        // is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        // The isAdded check skips the refresh once the fragment has been detached from its
        // activity.
        if ("SONG_PLAYED_STATE_CHANGED" == event.message && this.isAdded) {
            (adapter as ArtistDetailAdapter).refresh()
        }
    }
}
