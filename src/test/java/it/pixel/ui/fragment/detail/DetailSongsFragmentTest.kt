package it.pixel.ui.fragment.detail

import android.widget.TextView
import it.pixel.R
import it.pixel.ui.fragment.library.LibraryTest
import org.junit.Assert.assertEquals
import org.junit.Test

class DetailSongsFragmentTest : LibraryTest() {
    private val rock = listOf("Northern Lights", "Static Sky", "Iron Road", "Low Gear")

    @Test
    fun showsTheGenreSongsAndPlaysFromOne() {
        val activity = launch()
        activity.tab("Genres").list.row(2).performClick()
        settle()
        val detail = activity.screen as DetailSongsFragment
        val header = listOf(R.id.title, R.id.subtitle).map { detail.requireView().findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Rock", "4 songs"), header)
        assertEquals(rock, detail.list.texts().drop(1))
        detail.list.row(3).performClick()
        settle()
        assertEquals(Triple(10, rock, 2), last)
        assertEquals(rock, queue)
    }

    @Test
    fun showsTheSongsRecentlyAdded() {
        val activity = launch()
        val playlists = activity.tab("Playlists").list
        settleUntil { playlists.texts(R.id.subtitle)[1] == "7 songs" }
        playlists.row(1).performClick()
        settle()
        val detail = activity.screen as DetailSongsFragment
        assertEquals("7 songs", detail.requireView().findViewById<TextView>(R.id.subtitle).text)
        assertEquals(7, detail.list.texts().drop(1).toSet().size)
    }
}
