package it.pixel.ui.fragment.radio

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import it.pixel.AppTest
import it.pixel.R
import it.pixel.music.configuration.Preferences
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.fragment.detail.DetailRadioListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

class RadioMainFragmentTest : AppTest() {

    private fun openRadio(activity: PixelMainActivity = launch()): PixelMainActivity {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_radio
        settle()
        return activity
    }

    private val PixelMainActivity.pager get() = screen!!.requireView().findViewById<ViewPager>(R.id.tab_view_pager)

    /** the page [index] of the Radio screen (0 Genres, 1 Home, 2 Favourites) */
    private fun PixelMainActivity.page(index: Int): Fragment =
        screen!!.childFragmentManager.findFragmentByTag("android:switcher:${R.id.tab_view_pager}:$index")!!

    /** each row of the list, bound by its own adapter (the screen shows only the first few) */
    private fun Fragment.rows(): List<View> {
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }

    private fun Fragment.stations() = rows().map { it.findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun opensOnHomeWithTheMostClickedStationsOfTheCountry() {
        val activity = openRadio()
        val tabs = activity.screen!!.requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Genres", "Home", "Favorites"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, activity.pager.currentItem)
        // US stations only, the broken one hidden, most clicks first
        assertEquals(listOf("Jazz Lounge", "Iron FM", "Night Owl Radio", "Relay Blues", "Gone Gold"), activity.page(1).stations())
    }

    @Test
    fun anUnreachableDirectoryShowsRetryWhichLoadsTheStations() {
        val url = Preferences.RADIO_BROWSER_URL
        Preferences.RADIO_BROWSER_URL = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        val activity = try { openRadio() } finally { Preferences.RADIO_BROWSER_URL = url }
        val home = activity.page(1).requireView()
        val retry = home.findViewById<View>(R.id.retry_button)
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.error_label).visibility)
        assertEquals(0, activity.page(1).stations().size)
        retry.performClick()
        settle()
        assertEquals(View.GONE, retry.visibility)
        assertEquals(5, activity.page(1).stations().size)
    }

    @Test
    fun searchListsNameAndTagMatchesByClicksThenShoutcast() {
        val activity = openRadio()
        shadowOf(activity).clickMenuItem(R.id.search)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.inputEditText!!.setText("jazz")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        settle()
        val detail = activity.screen as DetailRadioListFragment
        assertEquals(listOf("Jazz Lounge", "Notte Jazz", "Night Owl Radio", "Blue Note Jazz Cafe"), detail.stations())
    }

    @Test
    fun aGenreOpensTheStationsOfThatTag() {
        val activity = openRadio()
        activity.pager.currentItem = 0
        settle()
        activity.page(0).rows().first { it.findViewById<TextView>(R.id.title).text == "Blues" }.performClick()
        settle()
        val detail = activity.screen as DetailRadioListFragment
        assertEquals("Blues", detail.requireView().findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar).title)
        assertEquals(listOf("Night Owl Radio", "Relay Blues"), detail.stations())
    }
}
