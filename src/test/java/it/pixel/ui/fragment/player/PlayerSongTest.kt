/*
 * Covers the player's actions on the current song across the whole app. The heart adds the song to
 * Favorites and removes it, and an already open Favorites list follows. Lyrics come from the
 * file's tag when present, otherwise they are fetched and written back into the file, or a failure
 * message shows. Share opens a chooser around a send intent. Songs are picked through the Steps
 * helpers, and the files on external storage are read and edited with jaudiotagger.
 */
package it.pixel.ui.fragment.player

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.ImageButton
import it.pixel.AppTest
import it.pixel.R
import it.pixel.music.core.manager.MusicLoader
import it.pixel.ui.Steps.choose
import it.pixel.ui.Steps.libraryTab
import it.pixel.ui.Steps.noAnimations
import it.pixel.ui.Steps.play
import it.pixel.ui.Steps.row
import it.pixel.ui.Steps.rows
import it.pixel.ui.Steps.text
import it.pixel.ui.fragment.detail.DetailSongsFragment
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The player's actions on the current song: the heart, share, lyrics. */
class PlayerSongTest : AppTest() {
    /**
     * This is a getter, so the directory is worked out from external storage on each use.
     */
    private val music get() = File(Environment.getExternalStorageDirectory(), "Music")

    @Test
    fun theHeartAddsAndRemovesTheSongAndTheOpenFavoritesFollow() {
        noAnimations()
        val activity = launch()
        // Tapping a row in the Songs tab starts that song, so the player's heart applies to it.
        activity.libraryTab(2).row("Copper Moon").performClick()
        settle()
        val heart = activity.findViewById<ImageButton>(R.id.additional_button_1)
        fun heartIcon() = shadowOf(heart.drawable).createdFromResId
        heart.performClick()
        settle()
        // The filled heart icon shows the song is now a favourite.
        assertEquals(R.drawable.ic_round_favorite_28, heartIcon())
        val favorites = activity.libraryTab(3).row("Favorites")
        assertEquals("1 song", favorites.text(R.id.subtitle))
        // The Favorites row now counts one song, and tapping it opens the list that stays on
        // screen for the next steps.
        favorites.performClick()
        settle()
        val list = (activity.screen as DetailSongsFragment).binding.recyclerView
        assertEquals(listOf("Copper Moon"), list.rows.mapNotNull { it.text(R.id.title) })
        // The heart is tapped again while Favorites is open. The list must empty itself without
        // being reopened.
        heart.performClick()
        settle()
        assertEquals(R.drawable.ic_round_favorite_border_28, heartIcon())
        assertEquals(emptyList<String>(), list.rows.mapNotNull { it.text(R.id.title) })
    }

    @Test
    fun lyricsComeFromTheFileElseOnlineAndAreWrittenIntoIt() {
        noAnimations()
        // Lyrics are written into Copper Moon's tag before launch, so they are in the file itself.
        val copperMoon = AudioFileIO.read(File(music, "Jazz/copper-moon.mp3"))
        copperMoon.tag.setField(FieldKey.LYRICS, "Sung from the file")
        copperMoon.commit()
        val activity = launch()
        val button = activity.findViewById<View>(R.id.additional_button_4)
        val shown = activity.findViewById<TextView>(R.id.text_lyrics)
        // It plays the song, opens the lyrics, waits for text, then clicks again to close the
        // overlay, so each call starts closed.
        fun lyricsOf(title: String): String {
            play(title)
            button.performClick()
            settleUntil { shown.text.isNotEmpty() }
            return shown.text.toString().also { button.performClick() }
        }
        assertEquals("Sung from the file", lyricsOf("Copper Moon"))
        val online = "Northern lights above the bay\nwe waited for the dawn to break\nand every colour found its way"
        // Northern Lights has no lyrics in its file, so these arrive online.
        assertEquals(online, lyricsOf("Northern Lights"))
        // The fetched lyrics are written into the file's LYRICS tag.
        assertEquals(online, AudioFileIO.read(File(music, "Rock/northern-lights.mp3")).tag.getFirst(FieldKey.LYRICS))
        assertEquals("Blue hour falls on empty streets\nthe city hums in minor keys", lyricsOf("Blue Hour"))
        // No lyrics are found for Static Sky, so the failure text is shown instead.
        assertEquals(activity.getString(R.string.lyrics_download_failure), lyricsOf("Static Sky"))
        play("Copper Moon")
        button.performClick()
        settleUntil { shown.text.isNotEmpty() }
        play("Blue Hour") // the song changes under the open overlay, which follows it
        // It waits for Blue Hour's lyrics specifically, because Copper Moon's text is already
        // showing.
        settleUntil { shown.text.startsWith("Blue hour") }
        assertEquals(View.VISIBLE, shown.visibility)
    }

    @Test
    fun shareSendsTheSongAndItsTitle() {
        val activity = launch()
        play("Copper Moon")
        activity.findViewById<View>(R.id.additional_button_6).performClick()
        settle()
        // Item 3 of the player's menu shares the song.
        choose(3)
        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser carries the send intent as its EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val id = MusicLoader.getSongs(activity.contentResolver).first { it.name == "Copper Moon" }.id
        assertEquals(Intent.ACTION_CHOOSER to Intent.ACTION_SEND, chooser.action to send.action)
        // The stream is the song's media store content URI built from its id, not a file path.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        assertEquals("Now listening to: 'Copper Moon - The Quiet Trio' with #Pixel# !!", send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
