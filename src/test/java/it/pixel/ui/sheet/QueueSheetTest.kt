/*
 * Plays three copies of the seven test songs starting from index 15, then opens the queue sheet
 * from the player. It checks that the sheet scrolls to the song playing, and that tapping,
 * dragging and removing rows move the current index along with the playing song. The second test
 * opens each item of the menu sheet in turn.
 */
package it.pixel.ui.sheet

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.pixel.R
import it.pixel.events.ServiceOperationEvent.SET_MUSIC
import it.pixel.music.configuration.Parameters
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.core.service.PlaybackTest
import it.pixel.ui.Steps.choose
import it.pixel.ui.Steps.ok
import it.pixel.ui.adapter.model.QueueAdapter
import it.pixel.ui.fragment.EqualizerFragment
import it.pixel.ui.settings.PreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class QueueSheetTest : PlaybackTest() {

    @Test
    fun theQueueOpensAtTheSongPlayingAndEditsTheQueue() {
        val activity = launch()
        post(SET_MUSIC, songs + songs + songs, 15)
        started()
        activity.supportFragmentManager.findFragmentByTag(Parameters.UI_MUSIC_PLAYER)!!.requireView().findViewById<View>(R.id.additional_button_5).performClick()
        settle()
        val sheet = activity.supportFragmentManager.fragments.single { it is QueueSheet }.requireView()
        val list = sheet.findViewById<RecyclerView>(R.id.recycler_view)
        // Index 14 is the row just above the song at 15.
        assertEquals("one row above the song playing", 14, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!
        row(16).itemView.performClick()
        started()
        assertEquals(listOf("Iron Road", 16), listOf(title, info.currentIndex))
        (list.adapter as QueueAdapter).simpleItemTouchCallback.onMove(list, row(16), row(17)) // dragged down one row
        settle()
        assertEquals(listOf("Late Train", "Iron Road", 17), listOf(info.playingQueue[16].title, info.playingQueue[17].title, info.currentIndex))
        // Removing a row above the playing song shrinks the queue from 21 to 20 and shifts the
        // current index back to 16, while the same song keeps playing.
        row(15).itemView.findViewById<View>(R.id.remove_button).performClick()
        settle()
        assertEquals(listOf(20, "Iron Road", 16), listOf(info.playingQueue.size, title, info.currentIndex))
        assertEquals("20 songs", sheet.findViewById<TextView>(R.id.queue_number_episodes).text.toString())

        sheet.findViewById<View>(R.id.button).performClick() // create a playlist from the queue
        settle()
        choose(0)
        ok("From the queue") // the songs are added in the background, which ok() waits for
        // Seven rows against the queue's twenty: each song goes into the playlist once, even
        // though the queue repeats it.
        assertEquals("the queue's songs", 7, PixelDAO.getSongsByPlaylistId(app, PixelDAO.getPlaylist(app, "From the queue").id).size)
    }

    @Test
    fun theMenuSheetOpensTheQueueTheEqualizerThePurchaseAndTheSettings() {
        val activity = launch()
        // A local helper that shadows the imported choose: it opens the menu sheet and taps the
        // item with the given id.
        fun choose(item: Int) {
            activity.findViewById<View>(R.id.navigation_menu).performClick()
            settle()
            activity.supportFragmentManager.fragments.single { it is MenuBottomSheet }.requireView().findViewById<View>(item).performClick()
            settle()
        }
        choose(R.id.queue_layout)
        assertEquals(7, activity.supportFragmentManager.fragments.filterIsInstance<QueueSheet>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        choose(R.id.equalizer_layout)
        assertTrue(activity.screen is EqualizerFragment)
        choose(R.id.remove_ads_layout)
        assertEquals(app.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast())
        choose(R.id.settings_layout)
        assertTrue(activity.screen is PreferenceFragment)
    }
}
