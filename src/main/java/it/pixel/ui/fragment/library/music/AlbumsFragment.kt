/*
 * Shows the albums cached in the application's dataHolder as a grid whose column count comes from
 * the activity's screen width. A sort menu choice stores the order in Preferences.ALBUM_ORDERBY,
 * has dataHolder reload the albums, pushes them to AlbumsAdapter and saves the order to shared
 * preferences. While started, the fragment listens on EventBus for DATA_LOADED.
 * onConfigurationChanged rebuilds the grid for the current width.
 */
package it.pixel.ui.fragment.library.music

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide

import it.pixel.PixelApplication
import it.pixel.R
import it.pixel.databinding.LayoutFragmentListBinding
import it.pixel.events.MessageEvent
import it.pixel.music.configuration.Preferences
import it.pixel.music.model.Album
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.ActivityHelper
import it.pixel.ui.adapter.commons.SpacesItemDecoration
import it.pixel.ui.adapter.model.AlbumsAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlbumsFragment : AbstractFragment() {
    /**
     * Set in onCreateView; every binding!! below assumes that has already run.
     */
    private var binding: LayoutFragmentListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = LayoutFragmentListBinding.inflate(inflater, container, false)

        // Lets onOptionsItemSelected receive the sort items.
        setHasOptionsMenu(true)
        init(binding!!.recyclerView)

        val pixelApplication = requireActivity().applicationContext as PixelApplication
        // A null albumList becomes an empty list, so the adapter always exists for later setData
        // calls.
        setUpRecycler(pixelApplication.dataHolder.albumList ?: emptyList())
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Balanced with the unregister in onStop; EventBus throws if the same subscriber registers
        // twice.
        EventBus.getDefault().register(this)
    }

    private fun setUpRecycler(albumList: List<Album>) {
        val mainActivity = activity as PixelMainActivity?
        val widthScreen = mainActivity!!.widthScreen
        val columnsWidth = ActivityHelper.getAlbumsColumnWidth((activity as Activity), widthScreen)
        // Integer division truncates: a 1080 px width with 360 px columns gives 3, and 1000 px
        // gives 2. columnsWidth must be non-zero.
        val columns = widthScreen / columnsWidth
        mLayoutManager = GridLayoutManager((activity as Context), columns)
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.layoutManager = mLayoutManager
        val spacesItemDecoration = SpacesItemDecoration((activity as Context), columns)
        binding!!.recyclerView.addItemDecoration(spacesItemDecoration)
        // True only for the album-key and album-name orders; it is passed to AlbumsAdapter as its
        // isSortValue flag.
        val isSortValue = Preferences.ALBUM_ORDERBY == MediaStore.Audio.Media.ALBUM_KEY || Preferences.ALBUM_ORDERBY == MediaStore.Audio.Media.ALBUM
        adapter = AlbumsAdapter(albumList, requireContext(), columnsWidth, isSortValue, Glide.with(requireContext()))
        binding!!.recyclerView.adapter = adapter
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A submenu parent returns false so normal menu processing continues. Every other item is
        // handled as a sort choice and returns true.
        if (!item.hasSubMenu())
            setOrderToMusic(item, activity as Context)
        return !item.hasSubMenu()
    }

    private fun setOrderToMusic(item: MenuItem, context: Context) {
        var isSortValue = true
        var sort = Preferences.ALBUM_ORDERBY
        // Only the two album-name orders keep isSortValue true. An unknown item id keeps the
        // current order but still clears the flag.
        when (item.itemId) {
            R.id.sortAlbum1 -> sort = MediaStore.Audio.Media.ALBUM_KEY
            R.id.sortAlbum2 -> sort = MediaStore.Audio.Media.ALBUM
            R.id.sortAlbum3 -> {
                sort = MediaStore.Audio.Media.ARTIST + " ASC"
                isSortValue = false
            }
            R.id.sortAlbum4 -> {
                sort = "numsongs DESC"
                isSortValue = false
            }
            R.id.sortAlbum5 -> {
                sort = "maxyear DESC"
                isSortValue = false
            }
            else -> isSortValue = false
        }

        // The order is stored before initDataAlbum runs and before the list is read back from
        // dataHolder. Shared preferences are written last, asynchronously through apply.
        Preferences.ALBUM_ORDERBY = sort
        val pixelApplication = requireActivity().applicationContext as PixelApplication
        pixelApplication.dataHolder.initDataAlbum(requireContext().contentResolver)
        (adapter as AlbumsAdapter).setData(pixelApplication.dataHolder.albumList, isSortValue)
        adapter?.notifyDataSetChanged()
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val editor = preferences.edit()
        editor.putString("ALBUM_ORDERBY", sort)
        editor.apply()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        if ("DATA_LOADED" == event.message) {
            // isAdded guards requireActivity, which throws once the fragment is detached.
            if (isAdded) {
                val isSortValue = Preferences.ALBUM_ORDERBY == MediaStore.Audio.Media.ALBUM_KEY || Preferences.ALBUM_ORDERBY == MediaStore.Audio.Media.ALBUM
                val pixelApplication = requireActivity().applicationContext as PixelApplication
                (adapter as AlbumsAdapter).setData(pixelApplication.dataHolder.albumList, isSortValue)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val mainActivity = activity as PixelMainActivity?
        val widthScreen = mainActivity!!.widthScreen
        val columnsWidth = ActivityHelper.getAlbumsColumnWidth((activity as Activity), widthScreen)
        // Same derivation as in setUpRecycler; for example, a 1920 px width with 360 px columns
        // now gives 5.
        val columns = widthScreen / columnsWidth
        mLayoutManager = GridLayoutManager((activity as Context), columns)
        binding!!.recyclerView.layoutManager = mLayoutManager
        (adapter as AlbumsAdapter).setWidth(columnsWidth)
    }
}
