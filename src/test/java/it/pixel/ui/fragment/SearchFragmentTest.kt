/*
 * Drives the search screen end to end through a launched activity. It opens the screen from the
 * tab toolbar's search item and types queries into its SearchView. After each query it checks the
 * list's item count and visible titles. It then taps a row and checks the queue and current song
 * held by Host.service, expecting the screen to return to the library.
 */
package it.pixel.ui.fragment

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import it.pixel.AppTest
import it.pixel.R
import it.pixel.host.Host
import it.pixel.ui.fragment.library.LibraryMainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchFragmentTest : AppTest() {


    @Test
    fun typingFiltersTheSongsAndATapPlaysTheFilteredListFromThatSong() {
        val activity = launch()
        // The search item lives on the library's tab toolbar, so the action is performed there,
        // and settle() lets the fragment change finish before the screen is cast to
        // SearchFragment.
        activity.screen!!.requireView().findViewById<Toolbar>(R.id.tab_toolbar).menu.performIdentifierAction(R.id.menu_item_search, 0)
        settle()
        val view = (activity.screen as SearchFragment).requireView()
        val search = view.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_item_search).actionView as SearchView
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        // A lambda, so the titles are read again from the currently bound child views on each call
        // rather than captured once.
        val titles = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() } }
        // With no query yet, the list holds all seven songs of the test library.
        assertEquals(7, list.adapter!!.itemCount)

        search.setQuery("zzz", false)
        // Filtering does not finish within the setQuery call, so the test waits for the adapter
        // count before asserting.
        settleUntil { list.adapter!!.itemCount == 0 }
        assertEquals("no match", 0, list.adapter!!.itemCount)
        // The upper-case query still gives two rows, so matching ignores case; here it matches the
        // album Night Sessions rather than a song title.
        search.setQuery("NIGHT", false)
        settleUntil { list.adapter!!.itemCount == 2 }
        // An extra settle so the two rows are laid out and bound before titles() reads the child
        // views.
        settle()
        assertEquals("the album Night Sessions", listOf("Blue Hour", "Late Train"), titles())

        // Child 1 is Late Train; the expected queue is the filtered list only, started from that
        // song.
        list.getChildAt(1).performClick()
        settle()
        assertTrue(activity.screen is LibraryMainFragment)
        val playback = Host.service.get().playbackInfo
        assertEquals(listOf("Blue Hour", "Late Train"), playback.playingQueue.map { it.title })
        assertEquals("Late Train", playback.currentAudio.title)
    }
}
