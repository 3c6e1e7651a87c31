package it.pixel.host

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.bumptech.glide.Glide
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import it.pixel.music.core.service.MusicPlayerService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.time.Duration

/**
 * The host's part of a device, under Robolectric: what the system does before and around the app. It reports
 * uncaught exceptions (a crash on a device), creates the Firebase provider that the manifest declares (Robolectric
 * creates providers only on first use), grants the permissions a user grants, lets Retrofit find Android as on a
 * device, puts the music of stubs/media on the external storage and the stand-in media database over it, registers
 * the stand-in MP3 decoder, starts the stand-in server of the remote services, and creates the service the app
 * starts and binds, MusicPlayerService (Robolectric only records startService/bindService).
 */
object Host {
    lateinit var service: ServiceController<MusicPlayerService>
    /** exceptions no code caught (on a device: the app's crash); the tests fail on them */
    val crashes = mutableListOf<Throwable>()

    fun start(media: File = File("stubs/media")): Application {
        val app = RuntimeEnvironment.getApplication()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("FATAL EXCEPTION in ${thread.name}"); e.printStackTrace(); crashes += e
        }
        dalvik { Class.forName("retrofit2.Platform", true, app.classLoader) }
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, app.packageName + ".firebaseinitprovider")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS)
        val music = File(Environment.getExternalStorageDirectory(), "Music")
        media.copyRecursively(music, overwrite = true)
        FakeMediaStore.install(music)
        Mp3Decoder.register()
        StandInServer.start()
        createService()
        return app
    }

    /** the system ends the music service and creates it again ([whileStopped] runs in between); the app binds the new one */
    fun restartService(whileStopped: () -> Unit = {}) {
        service.destroy()
        whileStopped()
        createService()
    }

    private fun createService() {
        service = Robolectric.buildService(MusicPlayerService::class.java).create()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, MusicPlayerService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.get().onBind(intent))
    }

    /** runs [block] as on the device's VM, whose name libraries read to find Android (Retrofit: callbacks on the main thread) */
    private fun dalvik(block: () -> Unit) {
        val name = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { block() } finally { System.setProperty("java.vm.name", name) }
    }

    /** what the system does when the app's process goes: its services are destroyed (the music service saves its
     *  state) and the libraries' process-wide state goes with it */
    fun stop() {
        service.destroy()
        FirebaseApp.clearInstancesForTest()
        Glide.tearDown()
    }

    /** runs the main looper and waits for the app's background work (coroutines, executors) until all is quiet */
    fun settle(rounds: Int = 3) {
        var quiet = 0
        val limit = System.currentTimeMillis() + 30_000     // a stream held open keeps a worker busy
        while (quiet < rounds && System.currentTimeMillis() < limit) {
            val looper = shadowOf(Looper.getMainLooper())
            val busy = !looper.isIdle || working()
            looper.idleFor(Duration.ofMillis(10))
            Thread.sleep(20)
            quiet = if (busy || !looper.isIdle || working()) 0 else quiet + 1
        }
    }

    /** whether a thread of the app's background work (coroutines, Retrofit/OkHttp calls, Glide loads) is running */
    private fun working() = Thread.getAllStackTraces().keys.any { thread ->
        thread.state == Thread.State.RUNNABLE && WORKERS.any { thread.name.startsWith(it) }
    }

    private val WORKERS = listOf("DefaultDispatcher-worker", "OkHttp", "glide-")
}
