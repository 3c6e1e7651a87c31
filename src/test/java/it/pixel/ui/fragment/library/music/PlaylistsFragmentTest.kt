/*
 * Drives the Playlists tab and a playlist's detail list through the Steps helpers. It covers
 * making playlists from a song's popup or from the queue sheet, reordering songs by drag, removing
 * one, and the playlist popup's play, enqueue, rename and delete items. Results are read back from
 * the rows' title and subtitle views and from the service's playing queue. Several checks reopen
 * the playlist, so a change must have been stored and not only drawn.
 */
package it.pixel.ui.fragment.library.music

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import it.pixel.AppTest
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.core.manager.PlaylistManager
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.adapter.model.PlaylistSongsAdapter
import it.pixel.ui.fragment.detail.DetailSongsFragment
import it.pixel.R
import it.pixel.ui.Steps.choose
import it.pixel.ui.Steps.choosePopupItem
import it.pixel.ui.Steps.libraryTab
import it.pixel.ui.Steps.more
import it.pixel.ui.Steps.noAnimations
import it.pixel.ui.Steps.ok
import it.pixel.ui.Steps.popup
import it.pixel.ui.Steps.row
import it.pixel.ui.Steps.rows
import it.pixel.ui.Steps.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class PlaylistsFragmentTest : AppTest() {

    @Test
    fun aPlaylistMadeFromTheSongsMenuIsListedWithItsCount() {
        val activity = launch()
        val songs = activity.libraryTab(2)
        // libraryTab(2) is the Songs tab, and popup item 2 on a song's more button leads to the
        // playlist choice. There, choose(0) together with ok makes a new playlist under the given
        // name.
        songs.row("Blue Hour").more.popup(2)
        choose(0)
        ok("Road trip")
        activity.libraryTab(2).row("Copper Moon").more.popup(2)
        // choose(1) picks the playlist just made, so Road trip ends with Blue Hour and Copper
        // Moon.
        choose(1)
        val playlists = activity.libraryTab(3)
        // Favorites and Recently added are listed before the user's playlist; Favorites is empty
        // and Recently added holds all seven songs.
        assertEquals(listOf("Favorites" to "0 songs", "Recently added" to "7 songs", "Road trip" to "2 songs"),
            playlists.rows.map { it.text(R.id.title) to it.text(R.id.subtitle) })
    }

    /** a playlist of the first n songs, made before the app starts */
    private fun playlist(name: String, n: Int) {
        val app = RuntimeEnvironment.getApplication()
        // The application context is used because no activity exists yet. Songs are taken in the
        // order MusicLoader.getSongs answers them, so n = 3 gives the first three.
        PlaylistManager.addTracksToPlaylist(MusicLoader.getSongs(app.contentResolver).take(n), PlaylistManager.createPlaylist(app, name), app)
    }

    /** opens the playlist from the Playlists tab and answers its song list */
    private fun PixelMainActivity.open(name: String): RecyclerView {
        // Settling after the click lets the detail fragment come on top before screen is read.
        libraryTab(3).row(name).performClick()
        settle()
        // Each opening answers a new list, which is why the test reassigns list after reopening.
        return (screen as DetailSongsFragment).binding.recyclerView
    }

    /**
     * Rows whose text(R.id.title) is null are dropped, so only titled song rows are compared.
     */
    private val RecyclerView.titles get() = rows.mapNotNull { it.text(R.id.title) }

    /** drags the row at adapter position from down to position to, one neighbour a step, as ItemTouchHelper reports a drag */
    private fun RecyclerView.drag(from: Int, to: Int) {
        // The adapter's callback is called directly instead of simulating touch gestures.
        val callback = (adapter as PlaylistSongsAdapter).simpleItemTouchCallback
        // Each step swaps a row with its next neighbour. drag(1, 3) calls onMove for positions 1→2
        // and then 2→3, carrying the song at 1 down to 3. Both holders must be bound, or the !!
        // throws.
        for (p in from until to) callback.onMove(this, findViewHolderForAdapterPosition(p)!!, findViewHolderForAdapterPosition(p + 1)!!)
        settle()
    }

    @Test
    fun aDraggedOrderIsKeptWhenTheSongChangesAndAfterReopeningAndARemovedSongGoes() {
        noAnimations()
        playlist("Mix", 3)
        val activity = launch()
        var list = activity.open("Mix")
        list.drag(1, 3)
        // The order after the drag becomes the expectation for every later check.
        val dragged = list.titles
        list.row(dragged[0]).performClick()
        settle()
        // Playing a song and then pressing next changes the current song, and the list must keep
        // the dragged order through that.
        activity.findViewById<View>(R.id.player_bottom_next).performClick()
        settle()
        assertEquals(dragged, list.titles)
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        // Reopening reads the playlist back, so the dragged order must have been saved.
        list = activity.open("Mix")
        assertEquals(dragged, list.titles)
        // Popup item 5 removes the song from the playlist; here the middle one of the three goes.
        list.row(dragged[1]).more.popup(5)
        assertEquals(listOf(dragged[0], dragged[2]), list.titles)
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals(listOf(dragged[0], dragged[2]), activity.open("Mix").titles)
    }

    @Test
    fun thePlaylistMenuPlaysEnqueuesRenamesAndDeletesAndTheQueueMakesAPlaylist() {
        noAnimations()
        playlist("Mix", 2)
        val activity = launch()
        // This is a lambda, so each call reads the queue as it is at that moment.
        val queue = { activity.playbackInfo.playingQueue.map { it.title } }
        // Popup item 1 plays Mix, replacing the queue with its two songs.
        activity.libraryTab(3).row("Mix").more.popup(1)
        assertEquals(listOf("Blue Hour", "Copper Moon"), queue())
        // additional_button_5 opens the QueueSheet dialog. Its button leads to the playlist
        // choice, and choose(0) with ok saves the queue as a new playlist called Queue.
        activity.findViewById<View>(R.id.additional_button_5).performClick()
        settle()
        (activity.supportFragmentManager.findFragmentByTag("QueueSheet") as DialogFragment).requireDialog()
            .findViewById<View>(R.id.button).performClick()
        settle()
        choose(0)
        ok("Queue")
        // Item 3 enqueues Mix, so its two songs follow the two already playing.
        activity.libraryTab(3).row("Mix").more.popup(3)
        assertEquals(listOf("Blue Hour", "Copper Moon", "Blue Hour", "Copper Moon"), queue())
        // Item 4 renames Mix to Drive; item 2 on Drive then deletes it, leaving Queue as the only
        // playlist the user made.
        activity.libraryTab(3).row("Mix").more.popup(4)
        ok("Drive")
        activity.libraryTab(3).row("Drive").more.popup(2)
        assertEquals(listOf("Favorites" to "0 songs", "Recently added" to "7 songs", "Queue" to "2 songs"),
            activity.libraryTab(3).rows.map { it.text(R.id.title) to it.text(R.id.subtitle) })
        // The queue is recorded so the last step can show it is unchanged.
        val before = queue()
        val playlists = activity.libraryTab(3)
        playlists.row("Queue").more.performClick()
        settle()
        playlists.adapter!!.notifyDataSetChanged() // the rows rebind as the item is chosen
        // Even with the rows rebound under the open popup, choosing item 1 here must leave the
        // queue exactly as it was.
        choosePopupItem(1)
        assertEquals(before, queue())
    }
}
