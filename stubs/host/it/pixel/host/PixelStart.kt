package it.pixel.host

import android.graphics.Bitmap
import android.graphics.Canvas
import it.pixel.ui.activity.PixelMainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): launches the app as a device would, with Robolectric as the host, lets it settle and
 * saves a picture of the screen to target/start.png. Run: ./build.sh -Dtest=PixelStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PixelStart {
    @Test
    fun start() {
        Host.start()
        val activity = Robolectric.buildActivity(PixelMainActivity::class.java).setup().get()
        Host.settle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: saved target/start.png")
    }
}
