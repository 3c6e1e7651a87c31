/*
 * Tests the folders screen reached from the bottom navigation. It covers browsing from the
 * external storage root, the breadcrumb label, going up, the empty state and sorting. It also
 * covers playing and enqueuing from rows, the shuffle button, and how that button and the playing
 * marker follow the player. Each step that changes folder waits in loaded() until the progress
 * view is gone. The saved folder is held in Preferences.CURRENT_PATH and the CURRENT_FOLDER_PATH
 * preference, and addSong adds MediaStore rows so extra files appear where a test needs them.
 */
package it.pixel.ui.fragment.library.music

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.pixel.R
import it.pixel.events.ServiceOperationEvent
import it.pixel.events.ServiceOperationEvent.ADD_MUSIC_TO_QUEUE
import it.pixel.events.ServiceOperationEvent.REMOVE_ITEM_FROM_QUEUE
import it.pixel.events.ServiceOperationEvent.SET_MUSIC
import it.pixel.events.ServiceOperationEvent.SHUFFLE_MUSIC
import it.pixel.host.Host
import it.pixel.music.configuration.Preferences
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.fragment.library.LibraryTest
import it.pixel.utils.library.Utils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

class FoldersFragmentTest : LibraryTest() {
    private val root = Environment.getExternalStorageDirectory()
    /**
     * The label shows folder names upper-cased, so the root's name is compared in upper case.
     */
    private val top = root.name.uppercase()
    /**
     * The Jazz folder's songs, in the same order as its file rows.
     */
    private val jazz = listOf("Blue Hour", "Copper Moon", "Late Train")

    /** no folder saved yet, as on a first start (an earlier test's screen may have saved one) */
    @Before fun firstStart() { Preferences.CURRENT_PATH = null }

    private fun PixelMainActivity.folders(): FoldersFragment {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_folders
        settle()
        // The first folder read also runs in the background, so the screen is waited on before it
        // is returned.
        return (screen as FoldersFragment).also { it.loaded() }
    }
    /** the folder's rows are read on a background thread, with the spinner shown */
    private fun FoldersFragment.loaded() = settleUntil { requireView().findViewById<View>(R.id.progress_view).visibility == View.GONE }
    private fun FoldersFragment.click(id: Int) = requireView().findViewById<View>(id).performClick().also { loaded() }
    /**
     * Walks down nested folders in order: each name is looked up in the current rows, its row is
     * clicked, and the next folder is loaded before the next name is searched.
     */
    private fun FoldersFragment.open(vararg names: String) = names.forEach { list.row(list.texts().indexOf(it)).performClick(); loaded() }
    private val FoldersFragment.label get() = text(R.id.folder_back_label)
    /** a song row in the media database, as the system's scanner would add it */
    private fun addSong(path: String) = RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        ContentValues().apply { put("_data", File(root, path).path); put("title", File(path).name); put("duration", 40000) })

    @Test
    fun startsAtTheStorageRootThenAtTheFolderLeft() {
        val activity = launch()
        var folders = activity.folders()
        // On a first start the label is just the root's name, and the root shows only Music.
        assertEquals(top, folders.label)
        assertEquals(listOf("Music"), folders.list.texts())
        folders.open("Music", "Jazz")
        // Leaving for the library and coming back recreates the screen, which must reopen the
        // folder saved when it closed.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_library
        settle()
        folders = activity.folders()
        // The breadcrumb joins the upper-cased names with two spaces, ›, and two spaces.
        assertEquals("$top  ›  MUSIC  ›  JAZZ", folders.label)
        assertEquals(listOf("blue-hour.mp3", "copper-moon.mp3", "late-train.mp3"), folders.list.texts())
        assertEquals(File(root, "Music/Jazz").path, PreferenceManager.getDefaultSharedPreferences(activity).getString("CURRENT_FOLDER_PATH", null))
    }

    @Test
    fun anEmptyFolderShowsNoRows() {
        // An empty folder is created on disk and preset as the saved path, so the screen opens
        // straight into it.
        Preferences.CURRENT_PATH = File(root, "Empty").apply { mkdirs() }.path
        val folders = launch().folders()
        assertEquals(0, folders.list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, folders.requireView().findViewById<View>(R.id.no_songs_in_folder).visibility)
    }

    @Test
    fun tapOnAFilePlaysTheFolderFromIt() {
        val folders = launch().folders()
        folders.open("Music", "Jazz")
        // Row 2 is late-train.mp3, so SET_MUSIC plays the folder's three songs from position 2.
        folders.list.row(2).tap()
        assertEquals(Triple(SET_MUSIC, jazz, 2), last)
        assertEquals(jazz, queue)
        assertEquals("Late Train", playing)
    }

    @Test
    fun goingUpShowsTheFolderLeftAndStopsAtTheRoot() {
        (1..12).forEach { addSong("Music/Z%02d/a.mp3".format(it)) }
        val folders = launch().folders()
        folders.open("Music", "Z12")
        folders.click(R.id.folder_back_label)
        assertEquals("$top  ›  MUSIC", folders.label)
        val shown = (folders.list.layoutManager as LinearLayoutManager).run { findFirstVisibleItemPosition()..findLastVisibleItemPosition() }
        // After going up, the parent list is scrolled so that the folder just left, index 13, is
        // on screen.
        assertTrue("$shown", 13 in shown)
        // back_btn climbs from Music to the root; back_layout at the root leaves the screen there.
        folders.click(R.id.back_btn)
        folders.click(R.id.back_layout)
        assertEquals(top, folders.label)
        assertEquals(listOf("Music"), folders.list.texts())
    }

    @Test
    fun theButtonShufflesTheFolder() {
        val folders = launch().folders()
        folders.open("Music", "Jazz")
        folders.click(R.id.fab)
        assertEquals(Triple(SHUFFLE_MUSIC, jazz, 0), last)
        assertEquals(jazz.toSet(), queue.toSet())
        assertTrue(Host.service.get().playbackInfo.isShuffle)
    }

    @Test
    fun sortsFilesFirst() {
        // A single file placed directly in Music, next to its two subfolders.
        addSong("Music/loose.mp3")
        val activity = launch()
        val folders = activity.folders()
        folders.open("Music")
        // By default folders come before files; foldersort2 puts files first and is stored as
        // FOLDERS_SORT 1.
        assertEquals(listOf("Jazz", "Rock", "loose.mp3"), folders.list.texts())
        shadowOf(activity).clickMenuItem(R.id.foldersort2)
        settle()
        assertEquals(listOf("loose.mp3", "Jazz", "Rock"), folders.list.texts())
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("FOLDERS_SORT", 0))
    }

    @Test
    fun popupPlaysAFolderAndEnqueuesAFile() {
        val folders = launch().folders()
        folders.open("Music")
        // Item code 1 on folder row 0, Jazz, plays its songs from position 0; the screen stays in
        // Music, so Rock can be opened next.
        folders.list.popup(0, 1)
        assertEquals(Triple(SET_MUSIC, jazz, 0), last)
        folders.open("Rock")
        // Item code 3 on Rock's first file appends just Iron Road, after the Jazz songs already
        // queued.
        folders.list.popup(0, 3)
        assertEquals(Triple(ADD_MUSIC_TO_QUEUE, listOf("Iron Road"), 0), last)
        assertEquals(jazz + "Iron Road", queue)
    }

    @Test
    fun theButtonMovesWithThePlayerAndThePlayingFileIsMarked() {
        val activity = launch()
        val folders = activity.folders()
        folders.open("Music", "Jazz")
        // A lambda, so the button's bottom margin is read again each time it is called.
        val margin = { (folders.requireView().findViewById<View>(R.id.fab).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin }
        folders.list.row(0).performClick()
        settlePlaying()
        // the queue emptied (its files deleted): the player slides away as frames are drawn
        Host.service.get().playbackInfo.playingQueue.map { it.id }.forEach { EventBus.getDefault().post(ServiceOperationEvent(REMOVE_ITEM_FROM_QUEUE).apply { value = it }) }
        // A 1×1 canvas lets decorView.draw run the drawing passes that move the panel, and the
        // loop draws until isPanelHidden is true.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        settleUntil { activity.window.decorView.draw(frame); activity.isPanelHidden }
        // With the player hidden the margin is 76 dp; with a song playing it becomes 136 dp, 60 dp
        // higher.
        assertEquals(Utils.convertDpToPixel(76f).toInt(), margin())
        folders.list.row(1).performClick()
        settlePlaying()
        assertEquals(Utils.convertDpToPixel(136f).toInt(), margin())
        // Row 1, copper-moon.mp3, is now playing and shows its animation view, while row 0 no
        // longer does.
        assertEquals(View.VISIBLE, folders.list.row(1).findViewById<View>(R.id.animation).visibility)
        assertEquals(View.GONE, folders.list.row(0).findViewById<View>(R.id.animation).visibility)
    }
}
