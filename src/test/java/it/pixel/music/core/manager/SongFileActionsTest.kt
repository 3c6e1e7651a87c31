/*
 * Runs the song menu's file actions from the library's songs tab, tab 2, and from the player's
 * menu, then checks the file on disk, its tags, the media store, the reloaded list and the playing
 * queue. Going by what each test checks, menu positions 4, 5 and 6 are ringtone, delete and edit
 * tags; allow() answers the permission prompt an action raises.
 */
package it.pixel.music.core.manager

import android.app.AppOpsManager
import android.content.ContentUris
import android.media.RingtoneManager
import android.os.Environment
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.EditText
import it.pixel.AppTest
import it.pixel.R
import it.pixel.ui.Steps.allow
import it.pixel.ui.Steps.choose
import it.pixel.ui.Steps.dialog
import it.pixel.ui.Steps.libraryTab
import it.pixel.ui.Steps.more
import it.pixel.ui.Steps.noAnimations
import it.pixel.ui.Steps.ok
import it.pixel.ui.Steps.popup
import it.pixel.ui.Steps.row
import it.pixel.ui.Steps.rows
import it.pixel.ui.Steps.text
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The song menu's file actions: edit tags, delete, set as ringtone. */
class SongFileActionsTest : AppTest() {
    private val music get() = File(Environment.getExternalStorageDirectory(), "Music")

    @Test
    fun editedTagsGoIntoTheFileAndTheReloadedLibrary() {
        val activity = launch()
        activity.libraryTab(2).row("Blue Hour").more.popup(6)
        activity.allow()
        dialog.customView!!.findViewById<EditText>(R.id.edit_track).setText("Blue Minute")
        dialog.customView!!.findViewById<EditText>(R.id.edit_artist).setText("Nina V.")
        ok()
        // The file is reread with jaudiotagger, so the check is on the written tags; the album,
        // left alone in the dialog, must be kept.
        val tag = AudioFileIO.read(File(music, "Jazz/blue-hour.mp3")).tag
        assertEquals(listOf("Blue Minute", "Nina V.", "Night Sessions"), listOf(FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM).map(tag::getFirst))
        // secondary_title is cut at " (" so only the artist part before it is compared.
        assertEquals("Blue Minute" to "Nina V.", activity.libraryTab(2).rows[1].let { it.text(R.id.title) to it.text(R.id.secondary_title)?.substringBefore(" (") })
    }

    @Test
    fun aDeletedSongLeavesTheDeviceTheListAndTheQueue() {
        noAnimations()
        val activity = launch()
        val queue = { activity.playbackInfo.playingQueue.map { it.title } }
        // Tapping Blue Hour starts playback with the library list as the queue that queue() reads.
        activity.libraryTab(2).row("Blue Hour").performClick()
        settle()
        // from the list's menu
        activity.libraryTab(2).row("Copper Moon").more.popup(5)
        // ok() confirms the delete dialog before allow() answers the prompt that follows it.
        ok()
        activity.allow()
        assertFalse(File(music, "Jazz/copper-moon.mp3").exists())
        assertEquals(listOf("Blue Hour", "Iron Road"), activity.libraryTab(2).rows.mapNotNull { it.text(R.id.title) }.take(2))
        // Copper Moon leaves the queue too, and the other songs keep their order.
        assertEquals(listOf("Blue Hour", "Iron Road", "Late Train", "Low Gear", "Northern Lights", "Static Sky"), queue())
        // the playing song, from the player's menu
        activity.findViewById<View>(R.id.additional_button_6).performClick()
        settle()
        choose(5)
        ok()
        activity.allow()
        assertFalse(File(music, "Jazz/blue-hour.mp3").exists())
        assertEquals(listOf("Iron Road", "Late Train"), activity.libraryTab(2).rows.mapNotNull { it.text(R.id.title) }.take(2))
        assertEquals(listOf("Iron Road", "Late Train", "Low Gear", "Northern Lights", "Static Sky"), queue())
    }

    @Test
    fun aSongBecomesTheRingtoneOnceTheAppMayChangeSettings() {
        val activity = launch()
        val appOps = activity.getSystemService(AppOpsManager::class.java)
        // With write-settings errored, choosing ringtone must open ACTION_MANAGE_WRITE_SETTINGS
        // and leave the ringtone unset.
        appOps.setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ERRORED)
        activity.libraryTab(2).row("Copper Moon").more.popup(4)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE))
        appOps.setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ALLOWED)
        activity.libraryTab(2).row("Copper Moon").more.popup(4)
        val id = MusicLoader.getSongs(activity.contentResolver).first { it.name == "Copper Moon" }.id
        // The ringtone is expected as the song's media-store content URI built from its id, not as
        // its file path.
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE))
        // The song's IS_RINGTONE column must read 1; moveToFirst being true shows the row exists.
        activity.contentResolver.query(uri, arrayOf(MediaStore.Audio.Media.IS_RINGTONE), null, null, null)!!.use {
            assertEquals(true to 1, it.moveToFirst() to it.getInt(0))
        }
    }
}
