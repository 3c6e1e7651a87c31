/*
 * Tests the album detail screen reached from the Albums tab, using LibraryTest's helpers. last
 * gives the newest ServiceOperationEvent as (operation, titles, position), and queue and playing
 * read the service's playback state. Row 0 of the detail list is a header that shuffles when
 * tapped, so songs start at row 1 and texts() drops its first entry. Toolbar actions are fired
 * through the menu, each followed by settle().
 */
package it.pixel.ui.fragment.detail

import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import it.pixel.R
import it.pixel.events.ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
import it.pixel.events.ServiceOperationEvent.NEXT_SONG
import it.pixel.events.ServiceOperationEvent.SET_MUSIC
import it.pixel.events.ServiceOperationEvent.SET_SLEEP_TIMER
import it.pixel.events.ServiceOperationEvent.SHUFFLE_MUSIC
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.fragment.EqualizerFragment
import it.pixel.ui.fragment.library.LibraryMainFragment
import it.pixel.ui.fragment.library.LibraryTest
import it.pixel.ui.settings.PreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class DetailAlbumSongsFragmentTest : LibraryTest() {
    private val firstLight = listOf("Northern Lights", "Static Sky")

    /**
     * In the default title order the Albums tab lists Copper Moon first, so row 1 is First Light;
     * tapping it replaces the screen with the album detail.
     */
    private fun PixelMainActivity.openFirstLight() = tab("Albums").list.row(1).tap().let { screen as DetailAlbumSongsFragment }
    private fun PixelMainActivity.toolbar(item: Int) =
        (screen as DetailAlbumSongsFragment).requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0).also { settle() }

    @Test
    fun showsTheAlbumAndPlaysOrShufflesItsSongs() {
        val detail = launch().openFirstLight()
        assertEquals(listOf("First Light", "2 songs"), listOf(detail.text(R.id.title), detail.text(R.id.subtitle)))
        assertEquals(firstLight, detail.list.texts().drop(1))
        // Row 2 is the second song, so SET_MUSIC carries the whole album with position 1, the row
        // index less the header.
        detail.list.row(2).tap()
        assertEquals(Triple(SET_MUSIC, firstLight, 1), last)
        assertEquals(firstLight, queue)
        assertEquals("Static Sky", playing)
        // Item code 1 in the popup of song row 1 posts NEXT_SONG with just that song at position
        // 0. The queue then holds the album with Northern Lights appended once more.
        detail.list.popup(1, 1)
        assertEquals(Triple(NEXT_SONG, firstLight.take(1), 0), last)
        assertEquals(firstLight + "Northern Lights", queue)
        // Tapping the header row posts SHUFFLE_MUSIC with the whole album and position 0.
        detail.list.row(0).tap()
        assertEquals(Triple(SHUFFLE_MUSIC, firstLight, 0), last)
    }

    @Test
    fun addToQueueEnqueuesTheAlbum() {
        val activity = launch()
        activity.openFirstLight()
        // The toolbar's add_queue item posts ADD_MUSIC_TO_QUEUE with the album, and its songs end
        // up as the queue's last two entries.
        activity.toolbar(R.id.add_queue)
        assertEquals(Triple(ADD_MUSIC_TO_QUEUE, firstLight, 0), last)
        assertEquals(firstLight, queue.takeLast(2))
    }

    @Test
    fun toolbarOpensSettingsEqualizerSleepTimerAndGoesBack() {
        val activity = launch()
        activity.openFirstLight()
        activity.toolbar(R.id.menu_sleep_timer)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The dialog takes minutes, so 5 becomes 300_000 ms (5 × 60 × 1000) in the value of the
        // posted SET_SLEEP_TIMER event.
        dialog.inputEditText!!.setText("5")
        dialog.getActionButton(DialogAction.POSITIVE).tap()
        assertEquals(SET_SLEEP_TIMER to 300_000L, posted.last().run { operation to value })
        activity.toolbar(R.id.equalizer)
        assertTrue(activity.screen is EqualizerFragment)
        // Back returns to the album detail, so the next toolbar() call can cast the screen to
        // DetailAlbumSongsFragment again.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        activity.toolbar(R.id.action_settings)
        assertTrue(activity.screen is PreferenceFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        // The toolbar's navigation icon is one of its ImageButton children, and clicking the first
        // one leads back to the library.
        val toolbar = activity.screen!!.requireView().findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.tap()
        assertTrue(activity.screen is LibraryMainFragment)
    }
}
