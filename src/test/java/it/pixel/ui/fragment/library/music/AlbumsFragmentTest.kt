/*
 * Tests the Albums tab: the grid layout, the default title order with each album's artist, sorting
 * by artist saved under ALBUM_ORDERBY, opening the detail, and the row popup. Playback effects are
 * read through LibraryTest's last, queue and playing.
 */
package it.pixel.ui.fragment.library.music

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import it.pixel.R
import it.pixel.events.ServiceOperationEvent.SET_MUSIC
import it.pixel.ui.fragment.detail.DetailAlbumSongsFragment
import it.pixel.ui.fragment.library.LibraryTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AlbumsFragmentTest : LibraryTest() {

    @Test
    fun listsTheAlbumsInAGrid() {
        val list = launch().tab("Albums").list
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // By default the albums are in title order, and secondary_title holds each one's artist in
        // the same order.
        assertEquals(listOf("Copper Moon", "First Light", "Highway", "Night Sessions"), list.texts())
        assertEquals(listOf("The Quiet Trio", "The Pixels", "Volt Avenue", "Nina Vale"), list.texts(R.id.secondary_title))
    }

    @Test
    fun sortsByArtist() {
        val activity = launch()
        val list = activity.tab("Albums").list
        // sortAlbum3 orders by artist name (Nina Vale, The Pixels, The Quiet Trio, Volt Avenue),
        // which gives this album order, and the choice is stored as "artist ASC".
        shadowOf(activity).clickMenuItem(R.id.sortAlbum3)
        settle()
        assertEquals(listOf("Night Sessions", "First Light", "Copper Moon", "Highway"), list.texts())
        assertEquals("artist ASC", PreferenceManager.getDefaultSharedPreferences(activity).getString("ALBUM_ORDERBY", null))
    }

    @Test
    fun tapOpensTheAlbumDetail() {
        val activity = launch()
        // Row 2 is Highway, and the detail receives both the album and its artist as arguments.
        activity.tab("Albums").list.row(2).tap()
        val args = (activity.screen as DetailAlbumSongsFragment).requireArguments()
        assertEquals(listOf("Highway", "Volt Avenue"), listOf(args.getString("albumName"), args.getString("artistName")))
    }

    @Test
    fun popupPlaysAndEnqueuesTheAlbum() {
        val list = launch().tab("Albums").list
        // Item code 1 on Night Sessions (row 3) plays its two songs from position 0. Item code 3
        // on Copper Moon (row 0) then appends its one song while Blue Hour keeps playing.
        list.popup(3, 1, R.id.bottom_layout)
        assertEquals(Triple(SET_MUSIC, listOf("Blue Hour", "Late Train"), 0), last)
        list.popup(0, 3, R.id.bottom_layout)
        assertEquals(listOf("Blue Hour", "Late Train", "Copper Moon"), queue)
        assertEquals("Blue Hour", playing)
    }
}
