/*
 * Opens "add to playlist" from an artist, an album, a genre, a folder and the player, and each
 * time makes a new playlist from the dialog to count the songs it received. The counts follow the
 * test library: two songs by Nina Vale, one on Copper Moon, four Rock songs, three in the Jazz
 * folder and the one song playing.
 */
package it.pixel.ui.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.pixel.AppTest
import it.pixel.R
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.ui.Steps.choose
import it.pixel.ui.Steps.libraryTab
import it.pixel.ui.Steps.more
import it.pixel.ui.Steps.noAnimations
import it.pixel.ui.Steps.ok
import it.pixel.ui.Steps.popup
import it.pixel.ui.Steps.row
import it.pixel.ui.activity.PixelMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** "Add to playlist" of the artists, albums, genres, folders and the player (the songs': PlaylistsFragmentTest). */
@Config(qualifiers = "w411dp-h891dp")
class AddToPlaylistTest : AppTest() {

    /** makes a new playlist in the dialog that "add to playlist" opened: the number of songs it got */
    private fun PixelMainActivity.newPlaylist(name: String): Long {
        // Item 0 of the playlist dialog starts a new playlist; its count is then looked up by the
        // name just typed.
        choose(0)
        ok(name)
        return PixelDAO.getPlaylistCount(this, PixelDAO.getPlaylist(this, name).id)
    }

    @Test
    fun everyAddToPlaylistOffersItsSongs() {
        // Keeps the lists' playing animation still once Blue Hour plays near the end.
        noAnimations()
        val activity = launch()
        activity.libraryTab(0).row("Nina Vale").more.popup(2)
        assertEquals(2, activity.newPlaylist("artist"))
        // Album rows have no "more" button; their popup hangs on the bottom layout.
        activity.libraryTab(1).row("Copper Moon").findViewById<View>(R.id.bottom_layout).popup(2)
        assertEquals(1, activity.newPlaylist("album"))
        activity.libraryTab(4).row("Rock").more.popup(2)
        assertEquals(4, activity.newPlaylist("genre"))
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        navigation.selectedItemId = R.id.navigation_folders
        settle()
        val folders = activity.screen!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Jazz only shows once Music is opened, so Music is tapped first.
        folders.row("Music").performClick()
        settle()
        folders.row("Jazz").more.popup(2)
        assertEquals(3, activity.newPlaylist("folder"))
        navigation.selectedItemId = R.id.navigation_library
        settle()
        activity.libraryTab(2).row("Blue Hour").performClick()
        settle()
        // The player's second extra button opens the same dialog for the current song.
        activity.findViewById<View>(R.id.additional_button_2).performClick()
        settle()
        assertEquals(1, activity.newPlaylist("player"))
    }
}
