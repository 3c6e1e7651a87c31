/*
 * Checks the Radio screen against RadioRoutes: the Home, Genres and Favourites pages, the toolbar
 * search, a genre's list, and playing a tapped station. It also covers favourites kept across a
 * restart, the player's heart and similar-stations menu, and an artist's radio button. Helpers
 * reach the pages through the ViewPager's fragment tags and bind every adapter row themselves, so
 * lists are checked whole, not only the rows on screen. play clears RadioRoutes.streamed, taps,
 * and waits for the stream and for the spinner to hide. The class also subscribes itself to
 * LoaderEvent to record the spinner while audio loads.
 */
package it.pixel.ui.fragment.radio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import it.pixel.AppTest
import it.pixel.R
import it.pixel.host.Host
import it.pixel.host.RadioRoutes
import it.pixel.events.LoaderEvent
import it.pixel.music.configuration.Preferences
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.fragment.detail.DetailRadioListFragment
import it.pixel.ui.fragment.player.MusicPlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/** The Radio screen (Home, Genres, the search, favourites), playing a station, similar stations and artist radio. */
class RadioMainFragmentTest : AppTest() {


    private fun openRadio(activity: PixelMainActivity = launch()): PixelMainActivity {
        // Selecting the radio item in the bottom navigation puts the Radio screen on top.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_radio
        settle()
        // It waits until Home's swipe refresh stops, meaning the first station load has finished
        // or failed.
        settleUntil { !activity.page(1).requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing }
        return activity
    }

    /**
     * The pager is read from whichever fragment is on top, so it answers the Radio pager only
     * while that screen is shown.
     */
    private val PixelMainActivity.pager get() = screen!!.requireView().findViewById<ViewPager>(R.id.tab_view_pager)

    /** the page [index] of the Radio screen (0 Genres, 1 Home, 2 Favourites) */
    private fun PixelMainActivity.page(index: Int): Fragment =
        screen!!.childFragmentManager.findFragmentByTag("android:switcher:${R.id.tab_view_pager}:$index")!!

    /** each row of the list, bound by its own adapter (the screen shows only the first few) */
    private fun Fragment.rows(): List<View> {
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The cast lets createViewHolder and bindViewHolder be called with a plain ViewHolder.
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each position gets a fresh holder that is bound in place, so off-screen rows are
        // included. These views are never attached to the list.
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }

    /**
     * It expects every row to have a title view, otherwise the non-null findViewById call fails.
     */
    private fun Fragment.stations() = rows().map { it.findViewById<TextView>(R.id.title).text.toString() }

    /** the station list on top, once its stations have come */
    private fun PixelMainActivity.stationList(): DetailRadioListFragment {
        val detail = screen as DetailRadioListFragment
        // Stations arrive later, and the progress view going GONE marks their arrival.
        settleUntil { detail.requireView().findViewById<View>(R.id.progress_view).visibility == View.GONE }
        return detail
    }

    /** the toolbar search for [text] */
    private fun PixelMainActivity.search(text: String): DetailRadioListFragment {
        // The search item opens an input dialog, and the positive button submits the text.
        shadowOf(this).clickMenuItem(R.id.search)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.inputEditText!!.setText(text)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        settle()
        return stationList()
    }

    /**
     * This is the first of the activity's fragments that is a MusicPlayerFragment.
     */
    private val PixelMainActivity.player get() = supportFragmentManager.fragments.first { it is MusicPlayerFragment }.requireView()
    private val PixelMainActivity.spinner get() = player.findViewById<View>(R.id.progress_view)
    private val PixelMainActivity.playbackInfo get() = service!!.playbackInfo

    /** taps [row] and settles until its [stream] has come and the player is no longer loading */
    private fun PixelMainActivity.play(row: View, stream: String) {
        // The list is cleared first, so the wait below sees only what this tap streams.
        RadioRoutes.streamed.clear()
        row.performClick()
        settleUntil { stream in RadioRoutes.streamed && spinner.visibility == View.GONE }
    }

    @Test
    fun opensOnHomeWithTheMostClickedStationsOfTheCountry() {
        val activity = openRadio()
        val tabs = activity.screen!!.requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Genres", "Home", "Favorites"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Home, index 1, is the page shown when the screen opens.
        assertEquals(1, activity.pager.currentItem)
        // the page transition (Preferences.CURRENT_TRANSITION 6, minimal) turns the page at the left
        assertEquals(-10f, activity.page(0).requireView().rotationY, 0.01f)
        // US stations only, the broken one hidden, most clicks first
        assertEquals(listOf("Jazz Lounge", "Iron FM", "Night Owl Radio", "Relay Blues", "Gone Gold"), activity.page(1).stations())
    }

    /** the colour on screen inside [button], beside its label: its fill, or the page where it has none */
    private fun fill(button: View): Int {
        val screen = button.rootView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        // The sample is taken an eighth of the width in from the button's left edge, at half its
        // height, from a drawing of the whole window.
        return bitmap.getPixel(at[0] + button.width / 8, at[1] + button.height / 2)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anUnreachableDirectoryShowsRetryWhichLoadsTheStations() {
        val url = Preferences.RADIO_BROWSER_URL
        // Binding port 0 gets a free local port. Closing the socket at once leaves nothing
        // listening there, so the directory is unreachable.
        Preferences.RADIO_BROWSER_URL = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        // finally restores the URL even if opening fails. The retry below then loads all five
        // stations from the restored URL.
        val activity = try { openRadio() } finally { Preferences.RADIO_BROWSER_URL = url }
        val home = activity.page(1).requireView()
        val retry = home.findViewById<TextView>(R.id.retry_button)
        assertEquals(View.VISIBLE, retry.visibility)
        // The label's text colour must not match the colour sampled beside it.
        assertNotEquals(retry.currentTextColor, fill(retry))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.error_label).visibility)
        // While the error shows, the list has no station rows.
        assertEquals(0, activity.page(1).stations().size)
        retry.performClick()
        settleUntil { !home.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing }
        assertEquals(View.GONE, retry.visibility)
        // After the retry, the five Home stations load and the retry button is gone.
        assertEquals(5, activity.page(1).stations().size)
    }

    @Test
    fun searchListsNameAndTagMatchesByClicksThenShoutcast() {
        val detail = openRadio().search("jazz")
        // The expected order is name and tag matches by clicks, with the Shoutcast result last.
        assertEquals(listOf("Jazz Lounge", "Notte Jazz", "Night Owl Radio", "Blue Note Jazz Cafe"), detail.stations())
    }

    @Test
    fun aGenreOpensTheStationsOfThatTag() {
        val activity = openRadio()
        // Page 0 is Genres.
        activity.pager.currentItem = 0
        settle()
        activity.page(0).rows().first { it.findViewById<TextView>(R.id.title).text == "Blues" }.performClick()
        settle()
        val detail = activity.stationList()
        // The opened list is titled with the genre's name.
        assertEquals("Blues", detail.requireView().findViewById<MaterialToolbar>(R.id.toolbar).title)
        assertEquals(listOf("Night Owl Radio", "Relay Blues"), detail.stations())
    }

    /**
     * This records the spinner's visibility each time a loading event arrives.
     */
    private val spinnerWhileLoading = mutableListOf<Int>()
    /**
     * This is the activity whose spinner onLoading reads, so it must be set before this class is
     * registered.
     */
    private lateinit var shown: PixelMainActivity

    /** what the player shows when it has just been told that audio is loading */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
    fun onLoading(event: LoaderEvent) {
        // Priority -1 runs this after subscribers of higher priority on the same thread mode, so
        // it sees the spinner as they have just left it.
        if (event.isLoading) spinnerWhileLoading += shown.spinner.visibility
    }

    @Test
    fun aTappedStationLoadsWithTheSpinnerPlaysItsPlaylistsStreamAndIsMarked() {
        shown = openRadio()
        val activity = shown
        // The class is registered only for the play below and unregistered in finally, so a
        // failure does not leave it subscribed.
        EventBus.getDefault().register(this)
        try {
            // Row 2 of Home is Night Owl Radio, and its playlist leads to the night-owl.mp3
            // stream.
            activity.play(activity.page(1).rows()[2], "night-owl.mp3")
        } finally {
            EventBus.getDefault().unregister(this)
        }
        // At least one loading event came, and the spinner was showing at every one.
        assertTrue(spinnerWhileLoading.isNotEmpty() && spinnerWhileLoading.all { it == View.VISIBLE })
        assertEquals("Night Owl Radio", activity.playbackInfo.currentAudio.title)
        assertTrue(activity.playbackInfo.isPlaying)
        assertEquals(listOf("night-owl.mp3"), RadioRoutes.streamed.distinct())
        // All five Home stations are queued, each with an id of its own.
        assertEquals("each station of the tap its own id", 5, activity.playbackInfo.playingQueue.map { it.id }.distinct().size)
        // Only the playing row, position 2, shows its animation.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE),
            activity.page(1).rows().map { it.findViewById<View>(R.id.animation).visibility })
    }

    @Test
    fun aFavouriteIsListedKeptAcrossARestartAndRemovedByItsCloseIcon() {
        // The activity is built directly so it can be taken through pause, stop and destroy before
        // the restart.
        val first = Robolectric.buildActivity(PixelMainActivity::class.java).setup()
        settle()
        // Row 1 of Home is Iron FM, and its favourite button adds it.
        openRadio(first.get()).page(1).rows()[1].findViewById<View>(R.id.button_favorite).performClick()
        settle()
        assertEquals(listOf("Iron FM"), first.get().page(2).stations())
        first.pause().stop().destroy()
        Host.stop()
        // Host is stopped and started between the two activities, and the favourite must still be
        // listed afterwards.
        Host.start()
        val favourites = openRadio().page(2)
        assertEquals(listOf("Iron FM"), favourites.stations())
        // The same button on the Favourites page removes the station, and the list empties.
        favourites.rows()[0].findViewById<View>(R.id.button_favorite).performClick()
        settle()
        assertEquals(emptyList<String>(), favourites.stations())
    }

    @Test
    fun thePlayersHeartKeepsAShoutcastStationWhichPlaysAgainFromFavourites() {
        val activity = openRadio()
        // Row 3 of the jazz search is Blue Note Jazz Cafe, the Shoutcast result.
        activity.play(activity.search("jazz").rows()[3], "sc-99001.mp3")
        // additional_button_1 is the player's heart.
        activity.player.findViewById<View>(R.id.additional_button_1).performClick()
        settle()
        // Back closes the search list, returning to the Radio pages.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        val favourites = activity.page(2)
        assertEquals(listOf("Blue Note Jazz Cafe"), favourites.stations())
        // From Favourites the station must stream the same file again and play.
        activity.play(favourites.rows()[0], "sc-99001.mp3")
        assertTrue(activity.playbackInfo.isPlaying)
    }

    @Test
    fun thePlayersSimilarStationsListTheStationsOfItsTags() {
        val activity = openRadio()
        activity.play(activity.page(1).rows()[0], "jazz-lounge.mp3")
        // additional_button_6 opens the station menu, and its first item lists similar stations.
        activity.player.findViewById<View>(R.id.additional_button_6).performClick()
        settle()
        val menu = ShadowDialog.getLatestDialog() as MaterialDialog
        menu.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        // Jazz Lounge's tags give itself and Notte Jazz.
        assertEquals(listOf("Jazz Lounge", "Notte Jazz"), activity.stationList().stations())
    }

    @Test
    fun anArtistsRadioButtonListsTheStationsNamedForTheArtist() {
        // Without openRadio, the pager and page(0) belong to the screen shown at launch, where a
        // row titled The Pixels is found.
        val activity = launch()
        activity.pager.currentItem = 0
        settle()
        // The nullable lookups allow rows that have no title view.
        activity.page(0).rows().first { it.findViewById<TextView?>(R.id.title)?.text == "The Pixels" }.performClick()
        settle()
        // The first row of the opened screen that has a radio button is the one whose button is
        // tapped.
        activity.screen!!.rows().first { it.findViewById<View?>(R.id.radio_button) != null }
            .findViewById<View>(R.id.radio_button).performClick()
        settle()
        // Only the station named for the artist is listed.
        assertEquals(listOf("The Pixels Radio"), activity.stationList().stations())
    }
}
