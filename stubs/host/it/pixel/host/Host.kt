package it.pixel.host

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.google.firebase.provider.FirebaseInitProvider
import it.pixel.music.core.service.MusicPlayerService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.time.Duration

/**
 * The host's part of a device, under Robolectric: what the system does before and around the app. It creates the
 * Firebase provider that the manifest declares (Robolectric creates providers only on first use), grants the
 * permissions a user grants, puts the music of stubs/media on the external storage and the stand-in media
 * database over it, registers the stand-in MP3 decoder, starts the stand-in server of the remote services, and creates MusicPlayerService for the app's
 * startService/bindService (Robolectric only records those calls).
 */
object Host {
    lateinit var service: ServiceController<MusicPlayerService>

    fun start(media: File = File("stubs/media")): Application {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, app.packageName + ".firebaseinitprovider")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS)
        val music = File(Environment.getExternalStorageDirectory(), "Music")
        media.copyRecursively(music, overwrite = true)
        FakeMediaStore.install(music)
        Mp3Decoder.register()
        StandInServer.start()
        service = Robolectric.buildService(MusicPlayerService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MusicPlayerService::class.java), service.get().onBind(Intent()))
        return app
    }

    /** what the system does when the app's process goes: the service is destroyed (it saves its state) */
    fun stop() {
        if (::service.isInitialized) service.destroy()
    }

    /** runs the main looper and waits for the app's background work (coroutines, executors) until all is quiet */
    fun settle(rounds: Int = 3) {
        var quiet = 0
        while (quiet < rounds) {
            val looper = shadowOf(Looper.getMainLooper())
            val busy = !looper.isIdle
            looper.idleFor(Duration.ofMillis(10))
            Thread.sleep(20)
            quiet = if (busy || !looper.isIdle) 0 else quiet + 1
        }
    }
}
