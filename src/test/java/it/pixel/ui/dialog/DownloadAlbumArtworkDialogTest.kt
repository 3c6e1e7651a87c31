package it.pixel.ui.dialog

import android.view.View
import it.pixel.AppTest
import it.pixel.R
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.Steps.choose
import it.pixel.ui.Steps.ok
import it.pixel.ui.Steps.play
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** a phone's screen, on which the player has room for its artwork */
@Config(qualifiers = "w411dp-h891dp")
class DownloadAlbumArtworkDialogTest : AppTest() {

    /** the player's menu: "download artwork", the dialog as it opens (the song's artist and album) */
    private fun downloadFromThePlayer(activity: PixelMainActivity) {
        activity.findViewById<View>(R.id.additional_button_6).performClick()
        settle()
        choose(1)
        ShadowToast.reset()
        ok()
        settleUntil { ShadowToast.getTextOfLatestToast() != null }
    }

    /** the album's stored image is a file under filesDir/album, and the song's image (player, lists) is that file */
    private fun assertStoredCover(activity: PixelMainActivity, song: AudioSong) {
        val image = PixelDAO.getAlbumImage(activity, song.albumId).path
        assertTrue(image, File(image).isFile && File(image).parentFile == File(activity.filesDir, "album"))
        assertEquals(image, song.getImageUrl(activity))
        // the songs keep their own files
        assertTrue(MusicLoader.getSongs(activity.contentResolver).all { File(it.url).isFile && it.url.endsWith(".mp3") })
    }

    @Test
    fun theDownloadedCoverIsStoredForTheAlbumAndAnUnknownAlbumFails() {
        val activity = launch()
        play("Copper Moon")
        downloadFromThePlayer(activity)
        assertEquals(activity.getString(R.string.artwork_download_failure), ShadowToast.getTextOfLatestToast())
        play("Static Sky")
        downloadFromThePlayer(activity)
        assertEquals(activity.getString(R.string.artwork_updated), ShadowToast.getTextOfLatestToast())
        assertStoredCover(activity, activity.playbackInfo.currentSong)
    }

    @Test
    fun aMissingCoverIsDownloadedByItselfWhenTheSettingIsOn() {
        Preferences.AUTO_DOWNLOAD_ARTWORK = true
        try {
            val activity = launch()
            play("Blue Hour")
            val song = activity.playbackInfo.currentSong
            settleUntil { PixelDAO.getAlbumImage(activity, song.albumId) != null }
            assertStoredCover(activity, song)
        } finally {
            Preferences.AUTO_DOWNLOAD_ARTWORK = false
        }
    }
}
