/*
 * Tests the library's main screen: its tab strip, the activity's options menu, the manage tabs
 * dialog, and what reaches shared preferences and Preferences. Local helpers read the TabLayout's
 * titles and the selected one. Options items are clicked through Robolectric's activity shadow,
 * with settle() afterwards. LibraryTest restores Preferences' static fields once each test ends,
 * so changes made here, such as SELECTED_FRAGMENT, do not carry into other tests.
 */
package it.pixel.ui.fragment.library

import android.content.ContentValues
import android.provider.MediaStore
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import it.pixel.R
import it.pixel.events.ServiceOperationEvent.SHUFFLE_MUSIC
import it.pixel.host.Host
import it.pixel.music.configuration.Preferences
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.fragment.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LibraryMainFragmentTest : LibraryTest() {
    private val PixelMainActivity.tabs get() = findViewById<TabLayout>(R.id.tab_layout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text } }
    private val PixelMainActivity.selected get() = findViewById<TabLayout>(R.id.tab_layout).let { it.getTabAt(it.selectedTabPosition)!!.text }
    /**
     * clickMenuItem sends the item to the activity as a real selection would, and settle() lets
     * the resulting screen changes and loads run.
     */
    private fun PixelMainActivity.menu(id: Int) = shadowOf(this).clickMenuItem(id).also { settle() }

    @Test
    fun reopensTheLastScreenShownWithThePageTransition() {
        val activity = launch()
        assertEquals(listOf("Artists", "Albums", "Songs", "Playlists", "Genres"), activity.tabs)
        // The Artists page's parent holds the pager pages as its children; index 1 is the page
        // beside the current one, and the page transformer leaves it at a rotationY of 10.
        assertEquals("the minimal transition turns the next page", 10f, activity.tab("Artists").parentFragment!!.childFragmentManager.fragments[1].requireView().rotationY)
        activity.tab("Genres")
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).run {
            // Switching to folders and back recreates the library screen, which must then reselect
            // the tab shown last, Genres.
            selectedItemId = R.id.navigation_folders; settle(); selectedItemId = R.id.navigation_library; settle()
        }
        assertEquals("Genres", activity.selected)
    }

    @Test
    fun manageTabsHidesATabAndKeepsTheScreenShown() {
        val activity = launch()
        activity.tab("Songs")
        activity.menu(R.id.manage_tabs)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // All five tabs start checked, indices 0 to 4 in the order Artists to Genres.
        assertEquals(listOf(0, 1, 2, 3, 4), dialog.selectedIndices!!.toList())
        // Unchecking index 0 removes Artists, while Songs stays selected because it is still
        // present.
        dialog.setSelectedIndices(arrayOf(1, 2, 3, 4))
        dialog.getActionButton(DialogAction.POSITIVE).tap()
        assertEquals(listOf("Albums", "Songs", "Playlists", "Genres"), activity.tabs)
        assertEquals("Songs", activity.selected)
        // The indices kept are stored as strings, both in the "MANAGE_TABS " preference set and in
        // Preferences.SELECTED_FRAGMENT.
        assertEquals(setOf("1", "2", "3", "4"), PreferenceManager.getDefaultSharedPreferences(activity).getStringSet("MANAGE_TABS ", null))
        assertEquals(setOf("1", "2", "3", "4"), Preferences.SELECTED_FRAGMENT)
    }

    @Test
    fun shuffleAllPlaysEverySongShuffled() {
        launch().menu(R.id.shuffle)
        assertEquals(SHUFFLE_MUSIC, last.first)
        // Seven distinct titles means the shuffle took the whole library, and the queue holds
        // those same songs in some order.
        assertEquals(7, last.second.toSet().size)
        assertEquals(last.second.toSet(), queue.toSet())
        assertTrue(Host.service.get().playbackInfo.isShuffle)
    }

    @Test
    fun rescanFindsASongAddedSince() {
        val activity = launch()
        val songs = activity.tab("Songs").list
        // The row imitates what the media scanner adds; reload_music rescans, and the test waits
        // for Afterglow to show at index 1 of the Songs list.
        activity.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", "/sdcard/Music/new.mp3"); put("title", "Afterglow"); put("duration", 36000)
        })
        activity.menu(R.id.reload_music)
        settleUntil { songs.texts()[1] == "Afterglow" }
    }

    @Test
    fun searchAndRemoveAdsOpenTheirScreens() {
        val activity = launch()
        activity.menu(R.id.remove_ads)
        // The remove ads item ends in this toast instead of opening a screen.
        assertEquals("The purchase could not be completed", ShadowToast.getTextOfLatestToast())
        activity.menu(R.id.menu_item_search)
        assertTrue(activity.screen is SearchFragment)
    }

    @Test
    fun eachTabAddsItsOwnSortMenu() {
        val activity = launch()
        val menu = activity.findViewById<Toolbar>(R.id.tab_toolbar).menu
        // One sort item id per tab that has one. Playlists has none, so listOfNotNull gives an
        // empty list and none of these ids may be in the menu there.
        val sorts = listOf(R.id.sort_artist_asc, R.id.sortAlbum1, R.id.songsort1)
        for ((tab, sort) in listOf("Artists" to sorts[0], "Albums" to sorts[1], "Songs" to sorts[2], "Playlists" to null)) {
            activity.tab(tab)
            // All tabs share the tab toolbar's menu, so each tab must show only its own sort
            // items, while shuffle stays on every tab.
            assertEquals(tab, listOfNotNull(sort), sorts.filter { menu.findItem(it) != null })
            assertTrue(menu.findItem(R.id.shuffle) != null)
        }
    }
}
