/*
 * Round-trips data through PixelDAO: a playlist's songs in the order given, the saved queue, and
 * an album image path keyed by album id. The songs property calls MusicLoader on every read, so
 * each index refers to the loader's current order.
 */
package it.pixel.music.core.podcast

import it.pixel.AppTest
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.model.audio.Audio
import it.pixel.music.model.persist.PlaylistAudio
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class PixelDAOTest : AppTest() {
    private val context get() = RuntimeEnvironment.getApplication()
    private val songs get() = MusicLoader.getSongs(context.contentResolver)

    @Test
    fun playlistKeepsItsSongsInOrder() {
        val id = PixelDAO.savePlaylist(context, "Road trip")
        PlaylistAudio.save(context, listOf(songs[3], songs[0]), id)
        assertEquals(listOf(songs[3].id, songs[0].id), PixelDAO.getSongsByPlaylistId(context, id).map { it.id })
        assertEquals(2L, PixelDAO.getPlaylistCount(context, id))
        // The filter keeps other stored playlists out of the comparison.
        assertEquals(listOf("Road trip"), PixelDAO.getPlaylists(context).map { it.name }.filter { it == "Road trip" })
    }

    @Test
    fun savedQueueComesBackInOrderWithRepeatedSongs() {
        // songs[2] appears twice, so the queue must keep duplicates and where they stand.
        val queue: List<Audio> = listOf(songs[2], songs[5], songs[2])
        PixelDAO.saveQueueItems(context, queue)
        assertEquals(queue.map { it.id }, PixelDAO.getQueueList(context).map { it.id })
    }

    @Test
    fun albumImageIsStoredByAlbum() {
        PixelDAO.saveAlbumImage(context, 7L, "/data/album/7.jpg")
        assertEquals("/data/album/7.jpg", PixelDAO.getAlbumImage(context, 7L).path)
    }
}
