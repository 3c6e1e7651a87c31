/*
 * Asks to remove ads from the library toolbar's menu and from the menu sheet, and expects the same
 * purchase-not-completed toast from each path.
 */
package it.pixel.ui.activity

import android.view.View
import androidx.appcompat.widget.Toolbar
import it.pixel.AppTest
import it.pixel.R
import it.pixel.ui.sheet.MenuBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class RemoveAdsTest : AppTest() {

    @Test
    fun removeAdsFromTheLibraryMenuAndTheMenuSheetAnswersUnpaid() {
        val activity = launch()
        activity.screen!!.requireView().findViewById<Toolbar>(R.id.tab_toolbar).menu.performIdentifierAction(R.id.remove_ads, 0)
        settle()
        assertEquals(activity.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast())
        // Clearing the toasts keeps the second assertion from passing on the toast of the first
        // path.
        ShadowToast.reset()
        activity.findViewById<View>(R.id.navigation_menu).performClick()
        settle()
        activity.supportFragmentManager.fragments.filterIsInstance<MenuBottomSheet>().single()
            .requireView().findViewById<View>(R.id.remove_ads_layout).performClick()
        settle()
        assertEquals(activity.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast())
    }
}
