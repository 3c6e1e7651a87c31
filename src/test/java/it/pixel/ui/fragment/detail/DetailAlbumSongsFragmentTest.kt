package it.pixel.ui.fragment.detail

import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import it.pixel.R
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

    private fun PixelMainActivity.openFirstLight(): DetailAlbumSongsFragment {
        tab("Albums").list.row(1).performClick()
        settle()
        return screen as DetailAlbumSongsFragment
    }
    private val DetailAlbumSongsFragment.toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
    private fun DetailAlbumSongsFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheAlbumAndPlaysOrShufflesItsSongs() {
        val detail = launch().openFirstLight()
        assertEquals(listOf("First Light", "2 songs"), listOf(detail.text(R.id.title), detail.text(R.id.subtitle)))
        assertEquals(firstLight, detail.list.texts().drop(1))
        detail.list.row(2).performClick()
        settle()
        assertEquals(Triple(10, firstLight, 1), last)
        assertEquals(firstLight, queue)
        assertEquals("Static Sky", playing)
        detail.list.row(0).performClick()
        settle()
        assertEquals(Triple(19, firstLight, 0), last)
    }

    @Test
    fun addToQueueEnqueuesTheAlbum() {
        val detail = launch().openFirstLight()
        detail.toolbar.menu.performIdentifierAction(R.id.add_queue, 0)
        settle()
        assertEquals(Triple(11, firstLight, 0), last)
        assertEquals(firstLight, queue.takeLast(2))
    }

    @Test
    fun toolbarOpensSettingsEqualizerSleepTimerAndGoesBack() {
        val activity = launch()
        var detail = activity.openFirstLight()
        detail.toolbar.menu.performIdentifierAction(R.id.menu_sleep_timer, 0)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.inputEditText!!.setText("5")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals(16, last.first)
        assertEquals(300_000L, posted.last().value)
        detail.toolbar.menu.performIdentifierAction(R.id.equalizer, 0)
        settle()
        assertTrue(activity.screen is EqualizerFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        detail = activity.screen as DetailAlbumSongsFragment
        detail.toolbar.menu.performIdentifierAction(R.id.action_settings, 0)
        settle()
        assertTrue(activity.screen is PreferenceFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        detail = activity.screen as DetailAlbumSongsFragment
        (0 until detail.toolbar.childCount).map(detail.toolbar::getChildAt).first { it is ImageButton }.performClick()
        settle()
        assertTrue(activity.screen is LibraryMainFragment)
    }
}
