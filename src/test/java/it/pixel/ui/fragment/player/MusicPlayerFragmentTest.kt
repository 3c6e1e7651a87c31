/*
 * Drives the music player panel, found by the Parameters.UI_MUSIC_PLAYER tag, through
 * PlaybackTest's service commands. It checks the titles and queue position shown, the play, next
 * and previous controls, a swipe on the top title, the repeat and shuffle icons, and seeking. It
 * also covers the artist and album shortcuts, artwork and the colour taken from it, the grey theme
 * without artwork, and loading and error feedback for a station and a missing file. open must run
 * before the view helpers, since they read the panel it stores. start then posts SET_MUSIC and
 * waits for playback.
 */
package it.pixel.ui.fragment.player

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.github.rahatarmanahmed.cpv.CircularProgressView
import it.pixel.R
import it.pixel.events.LoaderEvent
import it.pixel.events.ServiceOperationEvent.SET_MUSIC
import it.pixel.host.StandInServer
import it.pixel.music.configuration.Parameters
import it.pixel.music.configuration.Preferences
import it.pixel.music.core.podcast.PixelDAO
import it.pixel.music.core.service.PlaybackInfo
import it.pixel.music.core.service.PlaybackTest
import it.pixel.music.model.audio.AudioRadio
import it.pixel.music.model.audio.AudioSong
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.fragment.detail.DetailAlbumSongsFragment
import it.pixel.ui.fragment.detail.DetailArtistFragment
import it.pixel.ui.settings.PreferenceFragment
import it.pixel.utils.library.morph.AbstractPlayPauseView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.card.MaterialCardView
import java.io.File

class MusicPlayerFragmentTest : PlaybackTest() {
    /**
     * This is the player fragment's root view, set by open; every lookup below goes through it.
     */
    private lateinit var panel: View
    private fun <T : View> view(id: Int): T = panel.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    /**
     * It answers the resource id the drawable was created from, so icons are compared as resource
     * ids.
     */
    private fun icon(id: Int) = shadowOf(view<ImageView>(id).drawable).createdFromResId
    /**
     * Settling after each click lets handlers and posted work run before the next assertion.
     */
    private fun click(id: Int) { view<View>(id).performClick(); settle() }

    private fun open() = launch().also { panel = it.supportFragmentManager.findFragmentByTag(Parameters.UI_MUSIC_PLAYER)!!.requireView() }

    private fun start(position: Int) {
        val activity = open()
        // position is the index in songs that playback begins at.
        post(SET_MUSIC, songs, position)
        started()
        // Once a song has started, the panel is collapsed, neither hidden nor expanded.
        assertEquals(PanelState.COLLAPSED, activity.slidingUpPanelLayout.panelState)
    }

    @Test
    fun thePanelShowsTheSongAndItsControlsCommandTheService() {
        start(1)
        // Index 1 is Copper Moon, and the queue label counts from 1, so it shows 2/7.
        assertEquals(listOf("Copper Moon", "Copper Moon", "The Quiet Trio - Copper Moon", "2/7"),
            listOf(R.id.player_top_title, R.id.player_bottom_title, R.id.player_bottom_second, R.id.player_queue).map(::text))
        click(R.id.player_top_next)
        started()
        // Next moves to index 2, which the label shows as 3/7.
        assertEquals(listOf("Iron Road", "3/7"), listOf(text(R.id.player_top_title), text(R.id.player_queue)))
        click(R.id.player_bottom_previous)
        started()
        val top = view<TextView>(R.id.player_top_title)
        // Each event is built at y = 5 inside the top title and dispatched straight to it, without
        // going through the window.
        fun touch(action: Int, x: Float) = top.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5f, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        // Moving left by 60% of the title's width is taken as a swipe. The previous button had
        // returned to Copper Moon, so the swipe must land on Iron Road again.
        touch(MotionEvent.ACTION_MOVE, 10f - top.width * 0.6f)
        touch(MotionEvent.ACTION_UP, 10f - top.width * 0.6f)
        settle()
        started()
        assertEquals("a swipe to the left plays the next song", "Iron Road", title)

        click(R.id.player_bottom_play)
        // Play on the bottom bar pauses the song: the song stays, and both the service and the
        // morphing button report not playing.
        assertEquals(listOf("Iron Road", false, false), listOf(title, info.isPlaying, view<AbstractPlayPauseView>(R.id.player_bottom_play).isPlaying))
        assertEquals(R.drawable.ic_round_play_arrow_white_36, icon(R.id.player_top_play))
        // Top play resumes, so isPlaying is true again by the check below.
        click(R.id.player_top_play)
        click(R.id.player_bottom_repeat)
        // After one tap, repeat shows the plain repeat icon. A second tap gives REPEAT_LOOP with
        // the repeat-one icon.
        assertEquals(R.drawable.round_repeat_24, icon(R.id.player_bottom_repeat))
        click(R.id.player_bottom_repeat)
        click(R.id.player_bottom_shuffle)
        assertEquals(listOf(true, PlaybackInfo.REPEAT_LOOP, true), listOf(info.isPlaying, info.repeat, info.isShuffle))
        assertEquals(listOf(R.drawable.round_repeat_one_24, R.drawable.ic_round_shuffle_24), listOf(icon(R.id.player_bottom_repeat), icon(R.id.player_bottom_shuffle)))

        val bar = view<SeekBar>(R.id.main_progress_bar)
        val seek = shadowOf(bar).onSeekBarChangeListener
        // The listener is called by hand around the progress change, as a user's drag would call
        // it, so the seek happens on stop.
        seek.onStartTrackingTouch(bar)
        // The assertion expects progress 50 to map to half of totalTime, within 1000 ms either
        // side.
        bar.progress = 50
        seek.onStopTrackingTouch(bar)
        assertTrue("${info.currentTime} of ${info.totalTime}", info.currentTime in info.totalTime / 2 - 1000..info.totalTime / 2 + 1000)
    }

    @Test
    fun theArtistButtonAndTheMenuOpenTheSongsArtistAndAlbum() {
        start(1)
        val activity = panel.context as PixelMainActivity
        // additional_button_3 opens the current song's artist.
        click(R.id.additional_button_3)
        assertEquals("The Quiet Trio", (activity.screen as DetailArtistFragment).requireArguments().getString("artistName"))
        click(R.id.additional_button_6)
        val menu = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(app.getString(R.string.go_to_album), menu.items!![0].toString())
        // The first menu item, go to album, opens Copper Moon's album.
        menu.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        assertEquals("Copper Moon", (activity.screen as DetailAlbumSongsFragment).requireArguments().getString("albumName"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun withoutArtworkTheGreyThemesPlayerShowsItsTitleOnItsCard() {
        // CURRENT_THEME is global, so finally sets it back to the dark theme even when the
        // assertion fails.
        Preferences.CURRENT_THEME = Parameters.THEME_GREY
        try {
            open()
            // With no artwork, the title must not be drawn in the card's own background colour.
            assertNotEquals(view<TextView>(R.id.player_top_title).currentTextColor, view<MaterialCardView>(R.id.icon_player_card).cardBackgroundColor.defaultColor)
        } finally {
            Preferences.CURRENT_THEME = Parameters.THEME_DARK
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theAlbumsArtworkIsShownAndColoursThePlayer() {
        val cover = File(app.filesDir, "cover.png")
        // A 64×64 PNG of a single solid red is written to the app's files, to serve as the album
        // image.
        cover.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 30, 30)) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // It is stored for the album of songs[1], the song that start(1) plays.
        PixelDAO.saveAlbumImage(app, songs[1].albumId, cover.path)
        start(1)
        // The artwork loads later, so the test waits until the centre pixel of the shown bitmap is
        // exactly that red.
        until("the artwork") { (view<ImageView>(R.id.artwork).drawable as? BitmapDrawable)?.bitmap?.getPixel(32, 32) == Color.rgb(200, 30, 30) }
        val play = view<View>(R.id.player_bottom_play)
        // It draws the play button into a bitmap and reads the pixel at its horizontal centre, 2
        // px below the top.
        fun edge() = Bitmap.createBitmap(play.width, play.height, Bitmap.Config.ARGB_8888).also { play.draw(Canvas(it)) }.getPixel(play.width / 2, 2)
        // The button counts as coloured by the artwork once that pixel's red is more than twice
        // its green.
        until("the palette's colour on the play button") { Color.red(edge()) > 2 * Color.green(edge()) }
    }

    @Test
    fun aStationLoadingShowsTheSpinnerAndOneThatFailsTheErrorToast() {
        val activity = open()
        val spinner = view<CircularProgressView>(R.id.progress_view)
        var spun = false
        val watcher = object { // after the player's own handler: the spinner's endless animation is stopped once seen
            @Subscribe fun on(event: LoaderEvent) { if (spinner.visibility == View.VISIBLE) { spun = true; spinner.stopAnimation() } }
        }
        // The watcher is registered only for the station load and unregistered once the error
        // toast appears.
        EventBus.getDefault().register(watcher)
        // The station's URL is StandInServer.base plus a path the test expects to fail, so loading
        // ends in an error.
        post(SET_MUSIC, listOf(AudioRadio().apply { name = "Nowhere FM"; stationId = "nowhere"; url = StandInServer.base + "no-such-station" }), 0)
        until("the error") { ShadowToast.getTextOfLatestToast() != null }
        EventBus.getDefault().unregister(watcher)
        assertTrue("the spinner showed while the station loaded", spun)
        // After the failure the latest toast is the playback error and the spinner is hidden.
        assertEquals(listOf(app.getString(R.string.error_playback), View.GONE), listOf(ShadowToast.getTextOfLatestToast(), spinner.visibility))
        click(R.id.additional_button_6) // a station's menu
        val menu = ShadowDialog.getLatestDialog() as MaterialDialog
        // A station's menu has three items. Item 2, settings, opens the preferences screen.
        assertEquals(listOf(R.string.similar_stations, R.string.equalizer, R.string.settings).map(app::getString), menu.items!!.map { it.toString() })
        menu.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        settle()
        assertTrue(activity.screen is PreferenceFragment)
        // The toast is reset so the wait below can only see a new one.
        ShadowToast.reset()
        // A song whose file path does not exist must also end in an error toast.
        post(SET_MUSIC, listOf(AudioSong().apply { id = 99; name = "Gone"; url = "/sdcard/Music/gone.mp3" }), 0)
        until("the error of a song whose file is gone") { ShadowToast.getTextOfLatestToast() != null }
    }
}
