/*
 * Tests the Artists tab: the grid and list switch saved under FRAGMENT_ARTIST_LIST, the descending
 * sort saved under ARTIST_ORDERBY, fast scroll section letters, opening the detail, and the popup
 * actions. One test stores a picture for an artist through PixelDAO before launch, so that
 * artist's row loads it as a bitmap.
 */
package it.pixel.ui.fragment.library.music

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView.SectionedAdapter
import it.pixel.R
import it.pixel.events.ServiceOperationEvent.SET_MUSIC
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.model.persist.ArtistImage
import it.pixel.ui.fragment.detail.DetailArtistFragment
import it.pixel.ui.fragment.library.LibraryTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class ArtistsFragmentTest : LibraryTest() {
    private val artists = listOf("Nina Vale", "The Pixels", "The Quiet Trio", "Volt Avenue")

    @Test
    fun listsTheArtistsWithTheirPictureAndLetters() {
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.filesDir, "nina.png")
        // An 8×8 PNG is written to the app's files directory, and saveArtistImage links it to Nina
        // Vale before the activity starts.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        PixelDAO.saveArtistImage(app, ArtistImage("Nina Vale", picture.path))
        val list = launch().tab("Artists").list
        assertTrue(list.layoutManager is GridLayoutManager)
        assertEquals(artists, list.texts())
        // Each of the four artists has exactly one album in the test library.
        assertEquals(List(4) { "1 album" }, list.texts(R.id.secondary_title))
        // Section names are the first letter of the name, so position 1, The Pixels, gives "T".
        assertEquals("T", (list.adapter as SectionedAdapter).getSectionName(1))
        // The picture loads asynchronously, so the test waits until the artwork view holds a
        // BitmapDrawable.
        settleUntil { list.row(0).findViewById<ImageView>(R.id.artist_artwork).drawable is BitmapDrawable }
    }

    @Test
    fun changeViewSwitchesBetweenGridAndListAndKeepsTheChoice() {
        val activity = launch()
        val fragment = activity.tab("Artists")
        // changeView toggles the layout: the first click switches to a plain list and stores true.
        shadowOf(activity).clickMenuItem(R.id.changeView)
        settle()
        assertTrue(fragment.list.layoutManager !is GridLayoutManager)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("FRAGMENT_ARTIST_LIST", false))
        // A second click turns the grid back on.
        shadowOf(activity).clickMenuItem(R.id.changeView)
        settle()
        assertTrue(fragment.list.layoutManager is GridLayoutManager)
    }

    @Test
    fun sortsZToA() {
        val activity = launch()
        val list = activity.tab("Artists").list
        // sort_artist_desc gives reversed alphabetical order, stored as "artist DESC".
        shadowOf(activity).clickMenuItem(R.id.sort_artist_desc)
        settle()
        assertEquals(artists.reversed(), list.texts())
        assertEquals("artist DESC", PreferenceManager.getDefaultSharedPreferences(activity).getString("ARTIST_ORDERBY", null))
    }

    @Test
    fun tapOpensTheArtistDetail() {
        val activity = launch()
        activity.tab("Artists").list.row(1).tap()
        assertEquals("The Pixels", (activity.screen as DetailArtistFragment).requireArguments().getString("artistName"))
    }

    @Test
    fun popupPlaysEnqueuesAndOffersThePicture() {
        val list = launch().tab("Artists").list
        // Item code 1 on The Pixels plays their two songs from position 0. Item code 3 on Volt
        // Avenue (row 3) appends its two songs to the queue.
        list.popup(1, 1)
        assertEquals(Triple(SET_MUSIC, listOf("Northern Lights", "Static Sky"), 0), last)
        list.popup(3, 3)
        assertEquals(listOf("Northern Lights", "Static Sky", "Iron Road", "Low Gear"), queue)
        // Item code 4 opens a dialog whose edit_text is filled with the artist's name.
        list.popup(3, 4)
        assertEquals("Volt Avenue", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_text).text.toString())
    }
}
