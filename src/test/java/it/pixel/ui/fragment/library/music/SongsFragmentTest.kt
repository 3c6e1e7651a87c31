/*
 * Checks the Songs tab: its list under a leading shuffle row, the fast-scroll section letters, the
 * sort menu and the preference it stores. It also checks how a tap, a long press, the shuffle row
 * and the popup items become service commands. Each command is checked through the inherited last
 * triple of event, titles and index. The inherited queue and playing values show the service's
 * state afterwards.
 */
package it.pixel.ui.fragment.library.music

import android.view.View
import androidx.preference.PreferenceManager
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter
import it.pixel.R
import it.pixel.events.ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
import it.pixel.events.ServiceOperationEvent.FORCE_NEXT_SONG
import it.pixel.events.ServiceOperationEvent.NEXT_SONG
import it.pixel.events.ServiceOperationEvent.SET_MUSIC
import it.pixel.events.ServiceOperationEvent.SHUFFLE_MUSIC
import it.pixel.host.Host
import it.pixel.ui.fragment.detail.DetailArtistFragment
import it.pixel.ui.fragment.library.LibraryTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SongsFragmentTest : LibraryTest() {
    /**
     * These are the seven library songs in title order. The list shows them from row 1, after the
     * shuffle row at row 0.
     */
    private val byTitle = listOf("Blue Hour", "Copper Moon", "Iron Road", "Late Train", "Low Gear", "Northern Lights", "Static Sky")

    @Test
    fun listsTheSongsUnderAShuffleRowWithLetters() {
        val list = launch().tab("Songs").list
        assertEquals(byTitle, list.texts().drop(1))
        // The secondary line joins the artist with the song's m:ss duration in brackets.
        assertEquals("Nina Vale (0:36)", list.texts(R.id.secondary_title)[1])
        // Section names are looked up by adapter position. Position 2 is Copper Moon, the second
        // song after the shuffle row, hence C.
        assertEquals("C", (list.adapter as SectionedAdapter).getSectionName(2))
    }

    @Test
    fun sortsByDurationAndByTitleWithLetters() {
        val activity = launch()
        val list = activity.tab("Songs").list
        shadowOf(activity).clickMenuItem(R.id.songsort6)
        settle()
        // songsort6 gives this duration order in place of the title order.
        assertEquals(listOf("Iron Road", "Late Train", "Blue Hour", "Static Sky", "Copper Moon", "Northern Lights", "Low Gear"), list.texts().drop(1))
        // Under the duration sort a row has no letter, and switching back to the title sort
        // restores the letters.
        assertEquals("", (list.adapter as SectionedAdapter).getSectionName(1))
        shadowOf(activity).clickMenuItem(R.id.songsort2)
        settle()
        assertEquals("B", (list.adapter as SectionedAdapter).getSectionName(1))
        // The chosen sort is kept in the default shared preferences under SONG_ORDERBY, as an
        // ORDER BY clause.
        assertEquals("title ASC", PreferenceManager.getDefaultSharedPreferences(activity).getString("SONG_ORDERBY", null))
    }

    @Test
    fun tapPlaysFromTheSongLongPressPlaysItNextTheHeaderShuffles() {
        val list = launch().tab("Songs").list
        list.row(2).performClick()
        settlePlaying()
        // Row 2 is the second song, so the whole list is sent with start index 1.
        assertEquals(Triple(SET_MUSIC, byTitle, 1), last)
        assertEquals(byTitle, queue)
        assertEquals("Copper Moon", playing)
        // Only the playing song's row shows its animation view.
        assertEquals(View.VISIBLE, list.row(2).findViewById<View>(R.id.animation).visibility)
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.animation).visibility)
        list.row(6).performLongClick()
        settle()
        // A long press on row 6 sends FORCE_NEXT_SONG with only Northern Lights and its index 5.
        // The song starts at once, and a toast names it.
        assertEquals(Triple(FORCE_NEXT_SONG, listOf("Northern Lights"), 5), last)
        assertEquals("Northern Lights", playing)
        assertEquals("Playing next: Northern Lights", ShadowToast.getTextOfLatestToast())
        list.row(0).tap()
        // The shuffle row sends every song from index 0 with SHUFFLE_MUSIC and turns on shuffle in
        // the service.
        assertEquals(Triple(SHUFFLE_MUSIC, byTitle, 0), last)
        assertTrue(Host.service.get().playbackInfo.isShuffle)
    }

    @Test
    fun popupPlaysNextEnqueuesAndGoesToTheArtist() {
        val activity = launch()
        val list = activity.tab("Songs").list
        list.row(1).tap()
        // Popup item 1 on row 7, Static Sky at index 6, sends NEXT_SONG. The song therefore lands
        // right after the playing Blue Hour.
        list.popup(7, 1)
        assertEquals(Triple(NEXT_SONG, listOf("Static Sky"), 6), last)
        assertEquals(listOf("Blue Hour", "Static Sky"), queue.take(2))
        list.popup(3, 3)
        // Item 3 appends Iron Road to the end of the queue; the index sent is 0, and playback
        // stays on Blue Hour.
        assertEquals(Triple(ADD_MUSIC_TO_QUEUE, listOf("Iron Road"), 0), last)
        assertEquals("Iron Road", queue.last())
        assertEquals("Blue Hour", playing)
        // Item 7 opens the artist of row 3 as a DetailArtistFragment with its name in the
        // arguments.
        list.popup(3, 7)
        assertEquals("Volt Avenue", (activity.screen as DetailArtistFragment).requireArguments().getString("artistName"))
    }
}
