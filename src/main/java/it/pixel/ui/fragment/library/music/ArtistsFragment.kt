/*
 * Shows the artist list from the application's dataHolder either as a linear list or as a grid,
 * chosen by Preferences.FRAGMENT_ARTIST_LIST. setUpRecycler computes the column count from the
 * screen width into the columns field, which initRecyclerViewLayout then reads, so it must run
 * first. The view-toggle item flips and saves that flag, then rebuilds the recycler with a new
 * adapter. The two sort items store and save ARTIST_ORDERBY, reload the artists through dataHolder
 * and refresh the adapter. Between onStart and onStop the fragment listens on EventBus for
 * DATA_LOADED.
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

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import it.pixel.PixelApplication
import it.pixel.R
import it.pixel.databinding.LayoutFragmentListBinding
import it.pixel.events.MessageEvent
import it.pixel.music.configuration.Preferences
import it.pixel.music.model.Artist
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.ActivityHelper
import it.pixel.ui.adapter.model.ArtistsAdapter
import it.pixel.utils.SkinLibrary

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ArtistsFragment : Fragment() {
    /**
     * Built by initRecyclerViewLayout; replaced on each setUpRecycler and on grid-mode
     * configuration changes.
     */
    var layoutManager: RecyclerView.LayoutManager? = null

    var adapter: RecyclerView.Adapter<*>? = null

    private var binding: LayoutFragmentListBinding? = null
    /**
     * Grid column count from the latest setUpRecycler, read by initRecyclerViewLayout.
     */
    private var columns = 0

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = LayoutFragmentListBinding.inflate(inflater, container, false)

        setHasOptionsMenu(true)

        val pixelApplication = requireActivity().applicationContext as PixelApplication
        setUpRecycler(pixelApplication.dataHolder.artistList ?: emptyList())

        // Needs binding, so it must stay after the inflate above.
        init()
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    protected fun init() {
        SkinLibrary.skin(binding!!.recyclerView, requireContext())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.changeView -> {
                // Toggles between list and grid and persists the flag under FRAGMENT_ARTIST_LIST.
                // It then rebuilds the layout manager and adapter from the cached artists, and the
                // item reports false to the menu system.
                Preferences.FRAGMENT_ARTIST_LIST = !Preferences.FRAGMENT_ARTIST_LIST
                val preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity())
                val editor = preferences.edit()
                editor.putBoolean("FRAGMENT_ARTIST_LIST", Preferences.FRAGMENT_ARTIST_LIST)
                editor.apply()
                val pixelApplication = requireActivity().applicationContext as PixelApplication
                setUpRecycler(pixelApplication.dataHolder.artistList ?: emptyList())
                return false
            }
            R.id.sort_artist_asc, R.id.sort_artist_desc -> {
                setOrderToMusic(item, activity as Context)
                return true
            }
        }
        return false
    }

    private fun setUpRecycler(artistList: List<Artist>) {
        val mainActivity = requireActivity() as PixelMainActivity?
        val widthScreen = mainActivity!!.widthScreen
        val columnsWidth = ActivityHelper.getArtistsColumnWidth((activity as Activity), widthScreen)
        // Stored in the field before initRecyclerViewLayout reads it; for example, 1440 px / 480
        // px gives 3 columns. The value is computed even in list mode.
        columns = widthScreen / columnsWidth
        binding!!.recyclerView.setHasFixedSize(true)
        initRecyclerViewLayout()
        binding!!.recyclerView.layoutManager = layoutManager
        // A fresh adapter is created on each call, so toggling the view replaces the previous
        // adapter.
        adapter = ArtistsAdapter(requireActivity(), artistList, columnsWidth)
        binding!!.recyclerView.adapter = adapter
    }

    private fun initRecyclerViewLayout() {
        layoutManager = if (Preferences.FRAGMENT_ARTIST_LIST) LinearLayoutManager((activity as Context)) else GridLayoutManager((activity as Context), columns)
    }

    private fun setOrderToMusic(item: MenuItem, context: Context) {
        // Any item other than sort_artist_asc yields DESC; only the asc and desc items reach here.
        val sort = if (item.itemId == R.id.sort_artist_asc) MediaStore.Audio.Media.ARTIST + " ASC" else MediaStore.Audio.Media.ARTIST + " DESC"
        // Unlike the album sort, the order is persisted before the artists are reloaded and pushed
        // to the adapter.
        Preferences.ARTIST_ORDERBY = sort
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val editor = preferences.edit()
        editor.putString("ARTIST_ORDERBY", sort)
        editor.apply()

        val pixelApplication = requireContext().applicationContext as PixelApplication
        pixelApplication.dataHolder.initDataArtist(requireContext().contentResolver)
        (adapter as ArtistsAdapter).setData(pixelApplication.dataHolder.artistList)
        adapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent) {
        if ("DATA_LOADED" == event.message) {
            // isAdded guards requireActivity, which throws once the fragment is detached.
            if (isAdded) {
                val pixelApplication = requireActivity().applicationContext as PixelApplication
                (adapter as ArtistsAdapter).setData(pixelApplication.dataHolder.artistList)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // In list mode nothing changes here. The local columns shadows the field, so the field
        // keeps the count from the last setUpRecycler.
        if (!Preferences.FRAGMENT_ARTIST_LIST) {
            val mainActivity = requireActivity() as PixelMainActivity?
            val widthScreen = mainActivity!!.widthScreen
            val columnsWidth = ActivityHelper.getArtistsColumnWidth((activity as Activity), widthScreen)
            val columns = widthScreen / columnsWidth
            layoutManager = GridLayoutManager((activity as Context), columns)
            binding!!.recyclerView.layoutManager = layoutManager
            (adapter as ArtistsAdapter).setWidth(columnsWidth)
        }
    }
}
