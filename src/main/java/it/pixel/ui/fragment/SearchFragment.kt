/*
 * Shows a song search screen. onCreateView inflates the layout, installs its toolbar as the
 * activity's action bar and fills a recycler view with every song from MusicLoader through a
 * FilteredSongsAdapter. The options menu then adds a SearchView whose text changes drive that
 * adapter's filter. onDestroy hides the keyboard. The adapter is created in onCreateView and used
 * with !! in onQueryTextChange, so the view must exist before any query arrives.
 */
package it.pixel.ui.fragment

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import it.pixel.R
import it.pixel.databinding.ActivitySearchBinding
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.ViewUtil
import it.pixel.ui.adapter.model.FilteredSongsAdapter
import it.pixel.utils.SkinLibrary

class SearchFragment : Fragment(), SearchView.OnQueryTextListener {
    private var filterSongsAdapter: FilteredSongsAdapter? = null
    private var binding: ActivitySearchBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates with the fragment's own layoutInflater, not the passed-in inflater, and without
        // attaching to container.
        binding = ActivitySearchBinding.inflate(layoutInflater)
        ViewUtil.setStatusBarHeight(binding!!.statusBarView)
        binding!!.toolbar.title = ""
        setupRecyclerView()
        // Assumes the host is PixelMainActivity: a null host fails with an NPE on the next line,
        // and another activity type throws ClassCastException.
        val mainActivity = activity as PixelMainActivity?
        mainActivity!!.setSupportActionBar(binding!!.toolbar)
        val actionBar = mainActivity.supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        binding!!.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        // Without this, onCreateOptionsMenu is never called and no SearchView appears.
        setHasOptionsMenu(true)
        return binding!!.root
    }

    private fun setupRecyclerView() {
        // The full song list is read once; later queries only narrow this fixed list through the
        // adapter's filter.
        val list: List<AudioSong> = MusicLoader.getSongs(requireContext().contentResolver)
        binding!!.recyclerView.setHasFixedSize(true)
        SkinLibrary.skin(binding!!.recyclerView, requireContext())
        val layoutManager = LinearLayoutManager(requireContext())
        binding!!.recyclerView.layoutManager = layoutManager
        // If the activity has no service yet, null playback info is passed to the adapter.
        filterSongsAdapter = FilteredSongsAdapter(list, requireContext(), (context as PixelMainActivity?)!!.service?.playbackInfo)
        binding!!.recyclerView.adapter = filterSongsAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
        val item = menu.findItem(R.id.menu_item_search)
        val searchManager = requireContext().getSystemService(Context.SEARCH_SERVICE) as SearchManager
        if (item != null) {
            if (item.actionView is SearchView) {
                val searchView = item.actionView as SearchView
                searchView.setOnQueryTextListener(this)
                // Expands the search view at once and focuses it, so typing can start without
                // tapping the icon.
                searchView.isIconified = false
                searchView.requestFocus()
                // getSearchableInfo returns null when the activity declares no searchable
                // configuration.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().componentName))
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hide Keyboard
        val view = requireActivity().currentFocus
        // currentFocus is null when no view holds focus, and then there is no keyboard window to
        // hide.
        if (null != view) {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false lets the SearchView run its default submit action.
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Matches both null and empty text and sends an empty constraint in either case.
        if (TextUtils.isEmpty(newText)) {
            filterSongsAdapter!!.filter.filter("")
        } else {
            filterSongsAdapter!!.filter.filter(newText)
        }
        // Reports that the text change was handled.
        return true
    }
}
