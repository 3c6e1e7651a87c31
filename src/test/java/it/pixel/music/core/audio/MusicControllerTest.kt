/*
 * Selects radio stations through EventBus SET_MUSIC events and checks the outcome from outside the
 * service: RadioRoutes records which stream StandInServer was asked for, the player's
 * progress_view shows loading, and ShadowToast holds the error. The two playlist stations run
 * first, each waiting for its stream request and a hidden progress view, and the last station is
 * expected to fail.
 */
package it.pixel.music.core.audio

import android.view.View
import it.pixel.AppTest
import it.pixel.R
import it.pixel.events.ServiceOperationEvent
import it.pixel.host.RadioRoutes
import it.pixel.host.StandInServer
import it.pixel.music.model.audio.AudioRadio
import it.pixel.ui.fragment.player.MusicPlayerFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** A station's URL: its playlist resolved to the stream that plays, or the error shown. */
class MusicControllerTest : AppTest() {


    @Test
    fun playlistsResolveToTheirStreamsAndAStreamThatFailsShowsTheError() {
        val activity = launch()
        val spinner = activity.supportFragmentManager.fragments.first { it is MusicPlayerFragment }.requireView()
            .findViewById<View>(R.id.progress_view)
        val stations = listOf("radio/playlists/Relay.pls", "radio/playlists/IronFM.m3u", "radio/gone/gone-gold.mp3")
            .mapIndexed { i, path -> AudioRadio().apply { id = i.toLong(); name = path; url = StandInServer.base + path } }
        fun tap(position: Int) = EventBus.getDefault().post(ServiceOperationEvent(ServiceOperationEvent.SET_MUSIC).apply {
            songList = stations
            this.position = position
        })
        // a .pls whose entry is another .pls, an .m3u; both with capitals in their path
        for ((position, stream) in listOf("relay-blues.mp3", "iron-fm.mp3").withIndex()) {
            // Cleared each round so the wait can pass only on a request made for this station.
            RadioRoutes.streamed.clear()
            tap(position)
            settleUntil { stream in RadioRoutes.streamed && spinner.visibility == View.GONE }
            assertTrue(activity.service!!.playbackInfo.isPlaying)
        }
        tap(2)
        settleUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals(activity.getString(R.string.error_playback), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, spinner.visibility)
    }
}
