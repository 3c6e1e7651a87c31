package it.pixel.ui.fragment.player

import android.view.View
import android.widget.ImageButton
import it.pixel.AppTest
import it.pixel.R
import it.pixel.ui.Steps.libraryTab
import it.pixel.ui.Steps.noAnimations
import it.pixel.ui.Steps.row
import it.pixel.ui.Steps.rows
import it.pixel.ui.Steps.text
import it.pixel.ui.fragment.detail.DetailSongsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PlayerFavoritesTest : AppTest() {

    @Test
    fun theHeartAddsAndRemovesTheSongAndTheOpenFavoritesFollow() {
        noAnimations()
        val activity = launch()
        activity.libraryTab(2).row("Copper Moon").performClick()
        settle()
        val heart = activity.findViewById<ImageButton>(R.id.additional_button_1)
        fun heartIcon() = shadowOf(heart.drawable).createdFromResId
        heart.performClick()
        settle()
        assertEquals(R.drawable.ic_round_favorite_28, heartIcon())
        val favorites = activity.libraryTab(3).row("Favorites")
        assertEquals("1 song", favorites.text(R.id.subtitle))
        favorites.performClick()
        settle()
        val list = (activity.screen as DetailSongsFragment).binding.recyclerView
        assertEquals(listOf("Copper Moon"), list.rows.mapNotNull { it.text(R.id.title) })
        heart.performClick()
        settle()
        assertEquals(R.drawable.ic_round_favorite_border_28, heartIcon())
        assertEquals(emptyList<String>(), list.rows.mapNotNull { it.text(R.id.title) })
    }
}
