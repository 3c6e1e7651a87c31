package it.pixel.music.core.service

import android.content.Intent
import android.media.session.MediaSessionManager.RemoteUserInfo
import android.os.Looper
import android.view.KeyEvent
import it.pixel.AppTest
import it.pixel.events.ServiceOperationEvent
import it.pixel.host.Host
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.model.audio.Audio
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import org.robolectric.util.ReflectionHelpers.callInstanceMethod
import java.time.Duration

/** AppTest with the music service at hand: its queue, ExoPlayer run on the clock, events and intents sent to it. */
abstract class PlaybackTest : AppTest() {
    val app get() = RuntimeEnvironment.getApplication()
    val service: MusicPlayerService get() = Host.service.get()
    val info: PlaybackInfo get() = service.playbackInfo
    /** the library by title: Blue Hour, Copper Moon, Iron Road, Late Train, Low Gear, Northern Lights, Static Sky */
    val songs by lazy { MusicLoader.getSongs(app.contentResolver) }
    val title get() = info.currentAudio?.title

    /** [ms] of clock, [step] ms at a time; at each step ExoPlayer's threads do what is due */
    fun play(ms: Long, step: Long = 50) = repeat((ms / step).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        repeat(2) { ShadowLooper.getAllLoopers().filter { it.thread.name.startsWith("ExoPlayer:") && it.thread.isAlive }.forEach(::idleUnlessQuit) }
        shadowOf(Looper.getMainLooper()).idle()
        if (info.isLoading) Thread.sleep(1) // the file is read on ExoPlayer's loader thread, in real time
    }

    /** a codec's thread released at a change of song may quit between the listing and the idle (a looper that quits shuts down, then leaves the list) */
    private fun idleUnlessQuit(looper: Looper) {
        try { shadowOf(looper).idle() } catch (e: IllegalStateException) {
            val limit = System.currentTimeMillis() + 1000
            while (looper in ShadowLooper.getAllLoopers()) if (System.currentTimeMillis() > limit) throw e else Thread.sleep(1)
        }
    }

    /** plays until [done]; ExoPlayer reads the files in real time, so the limit is one of real time */
    fun until(what: String, done: () -> Boolean) {
        val limit = System.currentTimeMillis() + 60_000
        while (!done()) if (System.currentTimeMillis() > limit) fail("$what: not after 60 s") else { play(50); Thread.sleep(2) }
    }

    fun started() = until("$title starts") { info.isPrepared && info.isPlaying }

    /** the current song plays to its end (once prepared: before that its length reads 0) */
    fun end() {
        started()
        info.seekTo(info.totalTime - 300)
        until("$title ends") { info.currentTime < 5000 || !info.isPlaying }
    }

    fun post(operation: Int, list: List<Audio>? = null, position: Int = 0, value: Long = 0) =
        EventBus.getDefault().post(ServiceOperationEvent(operation).also { it.songList = list; it.position = position; it.value = value })

    /** what the system does with the service intents sent so far (notification and widget buttons, alarms) */
    fun deliverServiceIntents() {
        while (true) service.onStartCommand(shadowOf(app).nextStartedService ?: return, 0, 1)
    }

    /** the system hands a key to the app's media session */
    fun mediaKey(code: Int, time: Long = 0) = callInstanceMethod<Any>(service.mediaSession.mediaSession, "dispatchMediaButton",
        from(RemoteUserInfo::class.java, RemoteUserInfo("android", 1, 1000)),
        from(Intent::class.java, Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0))))
}
