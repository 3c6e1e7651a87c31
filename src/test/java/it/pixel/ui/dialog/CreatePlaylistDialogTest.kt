/*
 * Checks that creating or renaming a playlist refuses an empty name, a taken one, Favorites and
 * New playlist, each time with a toast and no change to the stored playlists.
 */
package it.pixel.ui.dialog

import it.pixel.AppTest
import it.pixel.R
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.ui.Steps.choose
import it.pixel.ui.Steps.libraryTab
import it.pixel.ui.Steps.more
import it.pixel.ui.Steps.ok
import it.pixel.ui.Steps.popup
import it.pixel.ui.Steps.row
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class CreatePlaylistDialogTest : AppTest() {

    @Test
    fun anEmptyATakenOrTheFavoritesNameIsRefused() {
        val activity = launch()
        val names = { PixelDAO.getPlaylists(activity).map { it.name } }
        val refused = activity.getString(R.string.playlist_already_exists)
        activity.libraryTab(2).row("Blue Hour").more.popup(2)
        choose(0)
        ok("Road trip")
        // Every refused name gets the same toast, and Road trip stays the only stored playlist.
        for (name in listOf("", "Road trip", "Favorites", "New playlist")) {
            activity.libraryTab(2).row("Copper Moon").more.popup(2)
            choose(0)
            ok(name)
            assertEquals(refused, ShadowToast.getTextOfLatestToast())
            assertEquals(listOf("Road trip"), names())
        }
        ShadowToast.reset()
        // Action 4 on a playlist's row opens a name dialog, which refuses Favorites in the same
        // way.
        activity.libraryTab(3).row("Road trip").more.popup(4)
        ok("Favorites")
        assertEquals(refused, ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Road trip"), names())
    }
}
