/*
 * Creates a device playlist called Gym holding the first two songs through the MediaStore playlist
 * provider, imports it with PlaylistManager.migratePlaylist and checks the rows of library tab 3.
 * After Gym is deleted from its row menu, a second migration must leave PixelDAO with no
 * playlists.
 */
package it.pixel.music.core.manager

import android.content.ContentValues
import android.provider.MediaStore
import it.pixel.AppTest
import it.pixel.R
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.ui.Steps.libraryTab
import it.pixel.ui.Steps.more
import it.pixel.ui.Steps.popup
import it.pixel.ui.Steps.row
import it.pixel.ui.Steps.rows
import it.pixel.ui.Steps.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class PlaylistManagerTest : AppTest() {

    @Test
    fun theDevicePlaylistsAreImportedOnce() {
        val app = RuntimeEnvironment.getApplication()
        val resolver = app.contentResolver
        val gym = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, ContentValues().apply { put("name", "Gym") })!!
        // The new playlist's id is the last path segment of the URI the insert returned.
        val members = MediaStore.Audio.Playlists.Members.getContentUri("external", gym.lastPathSegment!!.toLong())
        MusicLoader.getSongs(resolver).take(2).forEachIndexed { i, song ->
            resolver.insert(members, ContentValues().apply { put("audio_id", song.id); put("play_order", i) })
        }
        PlaylistManager.migratePlaylist(app)
        val activity = launch()
        assertEquals(listOf("Favorites" to "0 songs", "Recently added" to "7 songs", "Gym" to "2 songs"),
            activity.libraryTab(3).rows.map { it.text(R.id.title) to it.text(R.id.subtitle) })
        activity.libraryTab(3).row("Gym").more.popup(2)
        // a later start: the deleted playlist does not come back
        PlaylistManager.migratePlaylist(app)
        // Favorites and Recently added are shown on the tab but are not among the playlists
        // PixelDAO returns.
        assertEquals(listOf<String>(), PixelDAO.getPlaylists(app).map { it.name })
    }
}
