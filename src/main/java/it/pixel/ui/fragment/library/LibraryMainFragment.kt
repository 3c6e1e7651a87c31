/*
 * Shows the music library as swipeable tabbed screens under a toolbar. onCreateView inflates the
 * binding, loads library data when storage permission is granted, then builds the toolbar, the
 * pager and the tabs in that order; the tabs come last because setupWithViewPager takes its titles
 * from the pager's adapter. The selected screen is saved to default shared preferences in onStop
 * and restored whenever the pager is built. The options menu joins a shared library menu with one
 * the adapter supplies for the current page, and the tab manager dialog rewrites the set of
 * visible tab indexes and posts a reload event.
 */
package it.pixel.ui.fragment.library

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.drawable.DrawableCompat
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog

import it.pixel.PixelApplication
import it.pixel.R
import it.pixel.databinding.FragmentMainLibraryBinding
import it.pixel.events.MessageEvent
import it.pixel.music.configuration.Preferences
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.ActivityHelper
import it.pixel.ui.activity.utils.ViewUtil
import it.pixel.ui.adapter.ViewPagerLibraryAdapter
import it.pixel.ui.fragment.MainFragment
import it.pixel.ui.utils.ViewPagerTransformer
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils

import java.util.ArrayList
import java.util.HashSet

import org.greenrobot.eventbus.EventBus

class LibraryMainFragment : MainFragment() {
    /**
     * Set only in onCreateView; every method but onStop dereferences it with !!, so they all
     * assume the view exists.
     */
    private var binding: FragmentMainLibraryBinding? = null
    private var viewPagerAdapter: ViewPagerLibraryAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMainLibraryBinding.inflate(inflater, container, false)
        ViewUtil.setStatusBarHeight(binding!!.statusBarView)

        // Without storage permission the data holder is left uninitialised here.
        if (Utils.isStoragePermissionGranted(activity)) {
            (requireActivity().applicationContext as PixelApplication).dataHolder!!.init(requireContext().contentResolver)
        }

        setupToolbar()
        setupViewPager()
        setupTab()

        return binding!!.root
    }

    override fun onStop() {

        // Remember the selected screen (its id, which stays the same when tabs are hidden) so
        // setupViewPager can reopen it. The context check keeps requireContext from throwing when
        // the fragment is already detached.
        val currentItem = binding?.tabViewPager?.currentItem
        if (currentItem != null && context != null) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val editor = prefs.edit()
            // The stored value is read back in setupViewPager through positionOf, which turns the
            // id back into a page position.
            editor.putInt("CURRENT_LIBRARY_FRAGMENT", viewPagerAdapter!!.recalculatePosition(currentItem))
            // apply writes in the background, so onStop does not block on disk.
            editor.apply()
        }

        super.onStop()
    }

    private fun setupToolbar() {
        updateToolbarMenu(binding!!.tabAppbarLayout, binding!!.tabToolbar)
        binding!!.tabToolbar.title = getString(R.string.tab_fragment_library)

        // finally change the color
        val overflowIcon = binding!!.tabToolbar.overflowIcon
        // A toolbar may have no overflow icon, in which case there is nothing to tint.
        if (overflowIcon != null) {
            // Wrapping and mutating gives this toolbar its own drawable copy, so the tint does not
            // change the icon wherever else it is shared.
            val newIcon = DrawableCompat.wrap(overflowIcon)
            DrawableCompat.setTint(newIcon.mutate(), Utils.getPrimaryTextColor(requireContext()))
            binding!!.tabToolbar.overflowIcon = newIcon
        }
    }

    private fun setupTab() {
        val tabLayout = binding!!.tabLayout
        SkinLibrary.skin(binding!!.tabLayout, requireContext())

        tabLayout.setupWithViewPager(binding!!.tabViewPager)
    }

    private fun setupViewPager() {
        // Defaults to the first screen when none has been saved yet.
        val currentPage = PreferenceManager.getDefaultSharedPreferences(requireContext()).getInt("CURRENT_LIBRARY_FRAGMENT", 0)
        // Orientation is passed to the page transformer so the transition animation can differ
        // between portrait and landscape.
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        viewPagerAdapter = ViewPagerLibraryAdapter(childFragmentManager, requireContext())
        binding!!.tabViewPager.adapter = viewPagerAdapter


        // Keeps up to three pages on each side of the current one alive, so switching screens does
        // not rebuild them.
        binding!!.tabViewPager.offscreenPageLimit = 3
        binding!!.tabViewPager.setPageTransformer(true, ViewPagerTransformer(Preferences.CURRENT_TRANSITION, isPortrait))

        // Set after the adapter is attached, because ViewPager ignores a current item it cannot
        // resolve against an adapter. A stored screen that is hidden now opens the first page.
        binding!!.tabViewPager.currentItem = viewPagerAdapter!!.positionOf(currentPage)

        binding!!.tabViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Starts at the restored page and follows every selection made afterwards.
            var lastPage = binding!!.tabViewPager.currentItem
            var songPageIndex = viewPagerAdapter!!.fragmentSongIndex

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                lastPage = position

            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_library_music, menu)
        // The adapter may have no extra menu for the current page; null leaves only the shared
        // library menu.
        val menuLibraryResource = viewPagerAdapter!!.getMenuForCurrentFragment(binding!!.tabViewPager.currentItem)
        if (menuLibraryResource != null) {
            inflater.inflate(menuLibraryResource, menu)
        }

        // Runs after both inflations so icons from both menus get the same tint.
        val size = menu.size()
        for (i in 0 until size) {
            // tint every menu icon with the primary text color
            menu.getItem(i).icon?.let {
                DrawableCompat.setTint(DrawableCompat.wrap(it).mutate(), Utils.getPrimaryTextColor(requireContext()))
            }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item returns true; any other id goes to the superclass.
        return when (item.itemId) {

            R.id.manage_tabs -> {
                showHideTabsManager()
                true
            }
            R.id.shuffle -> {
                // Shuffles the entire song list held by the application's data holder, not just
                // the visible page.
                val dataHolder = (requireActivity().applicationContext as PixelApplication).dataHolder
                val songList = dataHolder!!.audioSongList
                ActivityHelper.shuffleAllSongs(songList)
                true
            }
            R.id.reload_music -> {
                (activity as PixelMainActivity?)!!.reloadAllMusicInFragment()
                true
            }
            R.id.remove_ads -> {
                (activity as PixelMainActivity?)!!.buyInApp()
                true
            }
            R.id.menu_item_search -> {
                (activity as PixelMainActivity?)!!.showSearchScreen()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showHideTabsManager() {
        showHideTabs()
    }

    private fun showHideTabs() {
        val visibleTabs = ArrayList<Int>()
        // Tab positions run 0 to 4. A null preference set means every tab is ticked; otherwise a
        // tab is ticked when its index string is in the set, so {"0","2"} pre-ticks the first and
        // third.
        for (position in 0..4) {
            if (Preferences.SELECTED_FRAGMENT == null || Preferences.SELECTED_FRAGMENT.contains(position.toString() + "")) {
                visibleTabs.add(position)
            }
        }

        val VISIBLE_TABS = visibleTabs.toTypedArray()
        val builder: MaterialDialog.Builder = Utils.buildMaterialDialog(activity)
                .title(R.string.hide_tabs)
                .items(R.array.tabs)
                .itemsCallbackMultiChoice(VISIBLE_TABS) { dialog, which, text ->
                    if (which.size != 0) {
                        // Only reached when at least one tab is ticked; unticking everything
                        // leaves the stored set unchanged, so the library never ends up with no
                        // tabs.
                        Preferences.SELECTED_FRAGMENT = HashSet() // empty and reset the set
                        // Indexes are stored as strings to match the contains check used when the
                        // dialog opens.
                        for (index in which) {
                            Preferences.SELECTED_FRAGMENT.add(index.toString())
                        }

                        // save the new set in preferences
                        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
                        val editor = prefs.edit()
                        // A new set is written rather than the live one, so later changes to the
                        // shared field do not alter the object handed to SharedPreferences.
                        editor.putStringSet("MANAGE_TABS ", HashSet(Preferences.SELECTED_FRAGMENT))
                        editor.apply()
                        // The new tab set takes effect only when subscribers to this message
                        // rebuild the library screens.
                        EventBus.getDefault().post(MessageEvent("UI_LIBRARY_MUSIC_RELOAD"))
                    }
                    // Returning true lets the dialog accept the ticked items.
                    true
                }.positiveText(android.R.string.ok)
        Utils.show(builder)
    }
}
