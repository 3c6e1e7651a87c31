/*
 * Launches the main activity and checks what it shows. The library comes first, and its songs tab
 * lists the device's songs behind a shuffle row. Each bottom navigation item then gets its screen
 * or sheet. Every step that changes the screen is followed by settle() before the result is read.
 */
package it.pixel.ui.activity

import androidx.recyclerview.widget.RecyclerView
import it.pixel.AppTest
import it.pixel.R
import it.pixel.ui.fragment.library.LibraryMainFragment
import it.pixel.ui.fragment.library.music.FoldersFragment
import it.pixel.ui.fragment.radio.RadioMainFragment
import it.pixel.ui.sheet.MenuBottomSheet
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PixelMainActivityTest : AppTest() {

    @Test
    fun startsOnTheLibraryWithTheSongsOfTheDevice() {
        val activity = launch()
        assertTrue(activity.screen is LibraryMainFragment)
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        settle()
        // More than one child fragment can be attached here; only the resumed one belongs to the
        // selected tab.
        val list = activity.screen!!.childFragmentManager.fragments.first { it.isResumed && it.view?.findViewById<RecyclerView>(R.id.recycler_view) != null }
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Only the rows laid out are read, and rows without a title view, such as the shuffle row,
        // drop out, so the first two entries are songs.
        val titles = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.title)?.text?.toString() }
        assertEquals(listOf("Blue Hour", "Copper Moon"), titles.take(2))
        assertEquals("the shuffle row and the seven songs", 8, list.adapter!!.itemCount)
    }

    @Test
    fun eachBottomNavigationItemOpensItsScreen() {
        val activity = launch()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        navigation.selectedItemId = R.id.navigation_folders
        settle()
        assertTrue(activity.screen is FoldersFragment)
        navigation.selectedItemId = R.id.navigation_radio
        settle()
        assertTrue(activity.screen is RadioMainFragment)
        navigation.selectedItemId = R.id.navigation_library
        settle()
        assertTrue(activity.screen is LibraryMainFragment)
        // The menu item opens a sheet over the current screen instead of replacing it, so exactly
        // one MenuBottomSheet is expected.
        navigation.findViewById<android.view.View>(R.id.navigation_menu).performClick()
        settle()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is MenuBottomSheet })
    }
}
