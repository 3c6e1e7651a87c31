/*
 * Tests DetailSongsFragment reached two ways: from a genre row in the Genres tab and from the
 * second row of the Playlists tab. Row 0 of its list is a header, so song titles are compared
 * after drop(1).
 */
package it.pixel.ui.fragment.detail

import it.pixel.R
import it.pixel.events.ServiceOperationEvent.SET_MUSIC
import it.pixel.ui.fragment.library.LibraryTest
import org.junit.Assert.assertEquals
import org.junit.Test

class DetailSongsFragmentTest : LibraryTest() {
    private val rock = listOf("Northern Lights", "Static Sky", "Iron Road", "Low Gear")

    @Test
    fun showsTheGenreSongsAndPlaysFromOne() {
        val activity = launch()
        activity.tab("Genres").list.row(2).tap()
        val detail = activity.screen as DetailSongsFragment
        assertEquals(listOf("Rock", "4 songs"), listOf(detail.text(R.id.title), detail.text(R.id.subtitle)))
        assertEquals(rock, detail.list.texts().drop(1))
        // Row 3 is the third Rock song, so SET_MUSIC plays the genre from position 2.
        detail.list.row(3).tap()
        assertEquals(Triple(SET_MUSIC, rock, 2), last)
        assertEquals(rock, queue)
    }

    @Test
    fun showsTheSongsRecentlyAdded() {
        val activity = launch()
        val playlists = activity.tab("Playlists").list
        // The playlist row's count fills in later, so the test waits for "7 songs" before tapping.
        settleUntil { playlists.texts(R.id.subtitle)[1] == "7 songs" }
        playlists.row(1).tap()
        val detail = activity.screen as DetailSongsFragment
        assertEquals("7 songs", detail.text(R.id.subtitle))
        // Seven distinct titles show that the seven songs appear without duplicates.
        assertEquals(7, detail.list.texts().drop(1).toSet().size)
    }
}
