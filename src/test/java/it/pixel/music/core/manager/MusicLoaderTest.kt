/*
 * Queries MusicLoader against the seven songs of the media store the tests run with, kept under
 * Music in Jazz and Rock subfolders. Sort order comes from the shared Preferences.SONG_ORDERBY, so
 * the test changes it and puts the old value back in finally for the tests that follow.
 */
package it.pixel.music.core.manager

import android.os.Environment
import it.pixel.AppTest
import it.pixel.music.configuration.Preferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

class MusicLoaderTest : AppTest() {
    private val context get() = RuntimeEnvironment.getApplication()
    private val music get() = File(Environment.getExternalStorageDirectory(), "Music")

    @Test
    fun songsFollowTheChosenSortOrder() {
        val order = Preferences.SONG_ORDERBY
        try {
            Preferences.SONG_ORDERBY = "duration DESC"
            val songs = MusicLoader.getSongs(context.contentResolver)
            assertEquals(7, songs.size)
            // Comparing with the same durations sorted descending lets songs of equal length come
            // in any order.
            assertEquals(songs.map { it.duration }.sortedDescending(), songs.map { it.duration })
            Preferences.SONG_ORDERBY = "artist ASC"
            // Only artists are compared, so the order of songs within one artist is left open.
            assertEquals(listOf("Nina Vale", "Nina Vale", "The Pixels", "The Pixels", "The Quiet Trio", "Volt Avenue", "Volt Avenue"),
                MusicLoader.getSongs(context.contentResolver).map { it.artist })
        } finally {
            Preferences.SONG_ORDERBY = order
        }
    }

    @Test
    fun albumsOfAnArtistAndSongsOfAGenre() {
        val artist = MusicLoader.getArtists(context.contentResolver).first { it.name == "Volt Avenue" }
        assertEquals(listOf("Highway"), MusicLoader.getAlbumsByArtist(artist.id, context.contentResolver).map { it.name })
        val genres = MusicLoader.getGenres(context.contentResolver).associateBy { it.name }
        assertEquals(listOf("Blues", "Jazz", "Rock"), genres.keys.toList())
        assertEquals(listOf("Copper Moon"), MusicLoader.getSongsByGenreId(context, genres.getValue("Blues").id).map { it.name })
        assertEquals(4, MusicLoader.getSongsByGenreIdCount(context, genres.getValue("Rock").id))
    }

    @Test
    fun foldersListTheirSubfoldersAndOnlyTheirOwnSongs() {
        // A null folder gives the top row, the Music folder itself.
        assertEquals(listOf(music.path), MusicLoader.getMusicFolderList(context.contentResolver, null).map { it.path })
        val rows = MusicLoader.getMusicFolderList(context.contentResolver, music)
        assertEquals(listOf("Jazz" to false, "Rock" to false), rows.map { it.name to it.isFile })
        val jazz = MusicLoader.getSongsByFolderPathNotDeeper(context, setOf("%${music.path}/Jazz/%"))
        assertEquals(listOf("blue-hour.mp3", "copper-moon.mp3", "late-train.mp3"), jazz.map { File(it.url).name })
        // Every song sits in a subfolder of Music, so an empty result shows that a pattern matches
        // only songs directly in its folder.
        assertEquals("nothing directly in Music", 0, MusicLoader.getSongsByFolderPathNotDeeper(context, setOf("%${music.path}/%")).size)
        val file = File(music, "Rock/low-gear.mp3").path
        // A plain path with no % wildcard selects the one file.
        assertEquals(listOf("Low Gear"), MusicLoader.getSongsByFolderPathNotDeeper(context, setOf(file)).map { it.name })
    }
}
