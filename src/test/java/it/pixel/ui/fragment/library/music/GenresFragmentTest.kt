/*
 * Checks the Genres tab of the music library. It verifies the genre names, their song counts, and
 * that tapping a genre with no songs leaves the library screen in place. It also checks that
 * tapping a genre, or using its popup, opens, plays or enqueues that genre's songs. The results
 * are read from the inherited last command and queue.
 */
package it.pixel.ui.fragment.library.music

import android.content.ContentValues
import android.provider.MediaStore
import it.pixel.R
import it.pixel.events.ServiceOperationEvent.SET_MUSIC
import it.pixel.ui.fragment.detail.DetailSongsFragment
import it.pixel.ui.fragment.library.LibraryMainFragment
import it.pixel.ui.fragment.library.LibraryTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class GenresFragmentTest : LibraryTest() {

    @Test
    fun listsTheGenresWithTheirSongCountsAndAnEmptyOneOpensNothing() {
        // The genre row is inserted straight into the media store with no songs attached, which
        // gives the fourth, empty genre. The other three already exist before the activity
        // launches.
        RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, ContentValues().apply { put("name", "Ska") })
        val activity = launch()
        val list = activity.tab("Genres").list
        assertEquals(listOf("Blues", "Jazz", "Rock", "Ska"), list.texts())
        // The counts are awaited with settleUntil, unlike the titles above, which are asserted at
        // once. The last entry shows that zero takes the plural form, "0 songs".
        settleUntil { list.texts(R.id.subtitle) == listOf("1 song", "2 songs", "4 songs", "0 songs") }
        list.row(3).tap()
        assertTrue(activity.screen is LibraryMainFragment)
    }

    @Test
    fun tapOpensTheGenreSongsAndThePopupPlaysOrEnqueuesThem() {
        val activity = launch()
        val list = activity.tab("Genres").list
        list.row(1).tap()
        // drop(1) leaves out the detail list's first row, so only Jazz's two song titles are
        // compared.
        assertEquals(listOf("Blue Hour", "Late Train"), (activity.screen as DetailSongsFragment).list.texts().drop(1))
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        list.popup(2, 1)
        // Row 2 is Rock, and popup item 1 sends its four songs with SET_MUSIC, starting at index
        // 0.
        assertEquals(Triple(SET_MUSIC, listOf("Northern Lights", "Static Sky", "Iron Road", "Low Gear"), 0), last)
        list.popup(0, 3)
        // Row 0 is Blues, and item 3 appends its single song after the four Rock songs already
        // queued.
        assertEquals(listOf("Northern Lights", "Static Sky", "Iron Road", "Low Gear", "Copper Moon"), queue)
    }
}
