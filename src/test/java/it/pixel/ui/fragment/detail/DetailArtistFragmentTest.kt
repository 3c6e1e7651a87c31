/*
 * Tests the artist detail screen opened from the Artists tab. Its list mixes a header row, an
 * album row and song rows, and texts() yields null for rows without a title view. Events and
 * playback are checked through LibraryTest's last, queue and playing.
 */
package it.pixel.ui.fragment.detail

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import it.pixel.R
import it.pixel.events.ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
import it.pixel.events.ServiceOperationEvent.SET_MUSIC
import it.pixel.events.ServiceOperationEvent.SHUFFLE_MUSIC
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.fragment.library.LibraryTest
import org.junit.Assert.assertEquals
import org.junit.Test

class DetailArtistFragmentTest : LibraryTest() {
    private val pixels = listOf("Northern Lights", "Static Sky")

    /**
     * Row 1 of the Artists tab is The Pixels in the default alphabetical order.
     */
    private fun PixelMainActivity.openThePixels() = tab("Artists").list.row(1).tap().let { screen as DetailArtistFragment }

    @Test
    fun showsTheArtistsAlbumsAndSongs() {
        val activity = launch()
        val detail = activity.openThePixels()
        val list = detail.list
        assertEquals("The Pixels", detail.text(R.id.title))
        // The rows by position: 0 is the header, 1 the album First Light, 2 a row with no title
        // whose counter shows "2", and 3 and 4 the two songs.
        assertEquals(listOf(null, "First Light", null) + pixels, list.texts())
        assertEquals("2", list.row(2).findViewById<TextView>(R.id.counter).text)
        // Row 4 is the second song, so it plays at position 1 of the artist's songs.
        list.row(4).tap()
        assertEquals(Triple(SET_MUSIC, pixels, 1), last)
        assertEquals("Static Sky", playing)
        list.popup(3, 3)
        assertEquals(Triple(ADD_MUSIC_TO_QUEUE, pixels.take(1), 0), last)
        // The popup anchored on the album row's bottom_layout plays the whole album from position
        // 0.
        list.popup(1, 1, R.id.bottom_layout)
        assertEquals(Triple(SET_MUSIC, pixels, 0), last)
        assertEquals(pixels, queue)
        // The shuffle and radio buttons both sit inside header row 0, so tap() clicks the child
        // view of that id.
        list.row(0).tap(R.id.shuffle_button)
        assertEquals(Triple(SHUFFLE_MUSIC, pixels, 0), last)
        detail.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.add_queue, 0)
        assertEquals(Triple(ADD_MUSIC_TO_QUEUE, pixels, 0), last)
        list.row(1).tap()
        // Tapping the album row opens its detail, with the album name passed as the albumName
        // argument.
        assertEquals("First Light", (activity.screen as DetailAlbumSongsFragment).requireArguments().getString("albumName"))
    }

    @Test
    fun radioButtonOpensTheArtistsStations() {
        val activity = launch()
        activity.openThePixels().list.row(0).tap(R.id.radio_button)
        assertEquals("The Pixels", (activity.screen as DetailRadioListFragment).requireArguments().getString("SEARCH_LIVE"))
    }
}
