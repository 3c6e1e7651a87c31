package it.pixel.ui.adapter.model

import it.pixel.AppTest
import it.pixel.R
import it.pixel.host.StandInServer
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.ui.Steps.dialog
import it.pixel.ui.Steps.libraryTab
import it.pixel.ui.Steps.more
import it.pixel.ui.Steps.ok
import it.pixel.ui.Steps.popup
import it.pixel.ui.Steps.row
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** The artists' pictures: searched on Discogs when the list shows an artist without one, and on demand from its menu. */
@Config(qualifiers = "w411dp-h891dp")
class ArtistPictureTest : AppTest() {

    @Test
    fun thePictureOfTheArtistFoundByTheSearchIsKept() {
        val activity = launch()
        val image = { name: String -> PixelDAO.getArtistImage(activity, name)?.image }
        val picture = { file: String -> StandInServer.base + "discogs/images/$file.png" }
        val artists = activity.libraryTab(0)
        settleUntil { image("The Pixels") != null }
        // two artists answer "The Pixels": the one of that very name
        assertEquals(picture("the-pixels"), image("The Pixels"))
        assertEquals(picture("nina-vale"), image("Nina Vale"))
        artists.row("Nina Vale").more.popup(4)
        ok("The Pixels Orchestra")
        settleUntil { image("Nina Vale") != picture("nina-vale") }
        assertEquals(picture("pixels-orchestra"), image("Nina Vale"))
        // a search that finds nobody: the failure is shown and the picture stays
        artists.row("Nina Vale").more.popup(4)
        ok("Nobody")
        settleUntil { dialog.contentView?.text.toString() == activity.getString(R.string.artwork_download_failure) }
        assertEquals(picture("pixels-orchestra"), image("Nina Vale"))
    }
}
