package it.pixel

import android.os.Looper
import androidx.fragment.app.Fragment
import it.pixel.host.Host
import it.pixel.ui.activity.PixelMainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Base of the tests that run the app as the start does: the host's stand-ins, then PixelMainActivity. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private var controller: ActivityController<PixelMainActivity>? = null

    @Before
    fun startHost() {
        Host.start()
    }

    @After
    fun stopApp() {
        controller?.pause()?.stop()?.destroy()
        Host.stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the app crashed: ${Host.crashes}", Host.crashes.isEmpty())
    }

    fun launch(): PixelMainActivity {
        controller = Robolectric.buildActivity(PixelMainActivity::class.java).setup()
        settle()
        return controller!!.get()
    }

    fun settle() = Host.settle()

    /** settles until [done]: the app's background work may outlast one quiet settle */
    fun settleUntil(done: () -> Boolean) {
        repeat(300) { if (done()) return; settle() }
        throw AssertionError("the app never got there")
    }

    /** the screen in fragment_container */
    val PixelMainActivity.screen: Fragment? get() = supportFragmentManager.findFragmentById(R.id.fragment_container)
}
