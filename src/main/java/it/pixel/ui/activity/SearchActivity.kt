/*
 * Shows a search screen that loads the device's songs once into a filtering list adapter and
 * narrows that list as the user types into a toolbar search view. onCreate inflates the binding,
 * sets up the toolbar with an up button and builds the recycler view. The options menu then makes
 * this activity the search view's query listener, so each text change reaches the adapter's
 * filter, which setupRecyclerView must already have created.
 */
package it.pixel.ui.activity

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.pixel.R
import it.pixel.databinding.ActivitySearchBinding
import it.pixel.music.core.manager.MusicLoader
import it.pixel.ui.adapter.model.FilteredSongsAdapter
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils

class SearchActivity : AppCompatActivity(), SearchView.OnQueryTextListener {
    private var binding: ActivitySearchBinding? = null

    private var filterSongsAdapter: FilteredSongsAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the layout is inflated.
        setTheme(Utils.getCurrentThemeResource())
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        binding!!.toolbar.setTitle("")
        setSupportActionBar(binding!!.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Songs are read through the content resolver once, and typing only filters this fixed
        // list.
        val songs = MusicLoader.getSongs(baseContext.contentResolver)
        binding!!.recyclerView.setHasFixedSize(true)
        SkinLibrary.skin(binding!!.recyclerView, this)
        val manager: RecyclerView.LayoutManager = LinearLayoutManager(baseContext)
        binding!!.recyclerView.layoutManager = manager
        filterSongsAdapter = FilteredSongsAdapter(songs, this, null)
        binding!!.recyclerView.adapter = filterSongsAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        val menuItem = menu.findItem(R.id.menu_item_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        if (menuItem != null) {
            val searchView = menuItem.actionView as SearchView
            searchView.setOnQueryTextListener(this)
            // Expanding the view and requesting focus lets the user type at once without tapping
            // the search icon.
            searchView.isIconified = false
            searchView.requestFocus()
            searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes this screen instead of navigating to a parent activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // An emptied query still sends an empty constraint, so the list is filtered again after
        // the last character is deleted.
        if (TextUtils.isEmpty(newText)) {
            filterSongsAdapter!!.filter.filter("")
        } else {
            filterSongsAdapter!!.filter.filter(newText)
        }
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false lets the search view carry out its default submit action.
        return false
    }
}
