/*
 * Gives Robolectric's audio effects the answers of a device with a five-band equalizer and two
 * presets, then drives the app's equalizer screen. Band and virtualizer changes must reach the
 * effects on the player's audio session, and saved settings must return after a service restart. A
 * device without effects gets an error dialog, and the equalizer setting chooses between the
 * device's panel and the app's own screen. DeviceEffect.present lives in a companion and is shared
 * by all tests, so the test that clears it sets it back.
 */
package it.pixel.ui.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.media.audiofx.AudioEffect
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Spinner
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.slider.Slider
import it.pixel.AppTest
import it.pixel.R
import it.pixel.host.Host
import it.pixel.music.configuration.Preferences
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.fragment.library.LibraryMainFragment
import it.pixel.ui.sheet.MenuBottomSheet
import it.pixel.utils.library.VerticalSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioEffect
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Optional

/**
 * Robolectric's audio effects with the answers of a device (its shadows alone give no band range, band level or
 * strength, and don't record the session on SDK 35): the session each is set up on, or no effects at all.
 */
@Implements(AudioEffect::class)
open class DeviceEffect : ShadowAudioEffect() {
    /**
     * Stays -1 until native_setup runs; the tests compare it with the player's audio session id.
     */
    var session = -1

    /**
     * Stands in for the native setup of every effect: it records the session and answers
     * ERROR_NO_INIT when present is false, so constructing any effect fails as on a device without
     * audio effects.
     */
    @Implementation
    protected fun native_setup(self: Any?, type: String?, uuid: String?, priority: Int, session: Int, deviceType: Int,
                               address: String?, id: IntArray?, desc: Array<Any?>?, source: Parcel?, probe: Boolean): Int {
        this.session = session
        return if (present) AudioEffect.SUCCESS else AudioEffect.ERROR_NO_INIT
    }

    /** bass boost and virtualizer: strength supported (an int), strength 0 (a short) */
    override fun getDefaultParameter(parameter: ByteBuffer): Optional<ByteBuffer> = Optional.of(ByteBuffer.wrap(
        if (param(parameter, 0) == BassBoost.PARAM_STRENGTH_SUPPORTED) AudioEffect.intToByteArray(1) else AudioEffect.shortToByteArray(0)))

    companion object {
        var present = true
        // Reads the int at byte 4 * index in native order, as AudioEffect packs its parameters;
        // the duplicate leaves the caller's buffer untouched. For a center frequency or preset
        // name query, index 1 is the band or preset number.
        fun param(parameter: ByteBuffer, index: Int) = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(4 * index)
    }
}

/** five bands of ±15 dB at 0 dB, two presets */
@Implements(Equalizer::class)
class DeviceEqualizer : DeviceEffect() {
    /**
     * Answers the equalizer's queries by the parameter code in the first int; anything else reads
     * as a short 0.
     */
    override fun getDefaultParameter(parameter: ByteBuffer): Optional<ByteBuffer> {
        val value = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder())
        when (param(parameter, 0)) {
            Equalizer.PARAM_NUM_BANDS -> value.putShort(5)
            // Levels are in millibels, so -1500 to 1500 is ±15 dB.
            Equalizer.PARAM_LEVEL_RANGE -> value.putShort(-1500).putShort(1500)
            // Center frequencies are in milliHertz: 60_000 shows as 60.0 Hz and 3_600_000 as 3.6
            // kHz.
            Equalizer.PARAM_CENTER_FREQ -> value.putInt(intArrayOf(60_000, 230_000, 910_000, 3_600_000, 14_000_000)[param(parameter, 1)])
            Equalizer.PARAM_GET_NUM_OF_PRESETS -> value.putShort(2)
            // Preset names end with a zero byte, and these two become the spinner's first items.
            Equalizer.PARAM_GET_PRESET_NAME -> value.put(listOf("Normal", "Rock")[param(parameter, 1)].toByteArray()).put(0)
            else -> value.putShort(0)
        }
        // flip() limits the buffer to the bytes written and rewinds it, so the reader sees only
        // the answer.
        return Optional.of(value.flip())
    }
}

/** named for Robolectric, which otherwise keeps the shadows of an earlier test class for them */
@Implements(BassBoost::class) class DeviceBassBoost : DeviceEffect()
@Implements(Virtualizer::class) class DeviceVirtualizer : DeviceEffect()

/**
 * All four shadows are installed, so every equalizer, bass boost and virtualizer the service
 * creates answers as above.
 */
@Config(shadows = [DeviceEffect::class, DeviceEqualizer::class, DeviceBassBoost::class, DeviceVirtualizer::class])
class EqualizerFragmentTest : AppTest() {

    /**
     * Collects this view and every descendant of the type in depth-first order, so the labels come
     * out bar by bar, level before frequency.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList())

    /**
     * Opens the menu sheet and taps its equalizer row; what opens then depends on
     * Preferences.EQUALIZER_APP_VALUE.
     */
    private fun openFromMenuSheet(activity: PixelMainActivity) {
        activity.findViewById<View>(R.id.navigation_menu).performClick()
        settle()
        activity.supportFragmentManager.fragments.filterIsInstance<MenuBottomSheet>().single()
            .requireView().findViewById<View>(R.id.equalizer_layout).performClick()
        settle()
    }

    /**
     * Read through the current service each time, so after Host.restartService it is the new
     * service's effect.
     */
    private val effect get() = Host.service.get().playbackInfo.pixelAudioEffect

    @Test
    fun aMovedBandIsAppliedToThePlayersSessionAndSaveKeepsItAsTheCustomPresetAfterARestart() {
        val activity = launch()
        openFromMenuSheet(activity)
        val root = (activity.screen as EqualizerFragment).requireView()
        val spinner = root.findViewById<Spinner>(R.id.spinner)
        // The device's two presets come first, then Custom as the app's own last entry.
        assertEquals(listOf("Normal", "Rock", "Custom"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        val labels = { root.findViewById<View>(R.id.bars_container).all(TextView::class.java).map { it.text.toString() } }
        assertEquals(listOf("0 dB", "60.0 Hz", "0 dB", "230.0 Hz", "0 dB", "910.0 Hz", "0 dB", "3.6 kHz", "0 dB", "14.0 kHz"), labels())

        val bar = root.all(VerticalSeekBar::class.java)[0]
        assertFalse("the equalizer is off", bar.isEnabled || root.findViewById<Slider>(R.id.virtualizer).isEnabled)
        root.findViewById<View>(R.id.enabled).performClick()
        assertTrue(bar.isEnabled)
        // The assertions expect 2100 on the bar to give band 0 a level of 600 millibels, shown as
        // +6 dB.
        bar.progress = 2100
        assertEquals("+6 dB", labels()[0])
        assertEquals(600, effect.getBandLevel(0))
        // The equalizer must sit on the player's audio session, which native_setup recorded.
        assertEquals(Host.service.get().playbackInfo.audioSessionId, Shadow.extract<DeviceEffect>(effect.getEqualizer()).session)
        // The accessibility action sets the slider's value to 40, as a user's change would; the
        // assertion expects strength 400 from it.
        root.findViewById<Slider>(R.id.virtualizer).accessibilityNodeProvider.performAction(0,
            AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS.id,
            Bundle().apply { putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 40f) })
        assertEquals("40% is strength 400", 400, effect.getVirtualizerStrength())
        // Save keeps the bars as the custom preset; settle runs what was posted before the
        // restart.
        root.findViewById<View>(R.id.audio_effect_save).performClick()
        settle()

        // The new service builds its effects from the saved settings: enabled, preset 2 (Custom,
        // after the device's two), band 0 at 600 and strength 400.
        Host.restartService()
        assertTrue(effect.isEnabled())
        assertEquals("the custom preset", 2, effect.getCurrentPreset().toInt())
        assertEquals(600, effect.getBandLevel(0))
        assertEquals(400, effect.getVirtualizerStrength())
    }

    @Test
    fun withoutAudioEffectsTheErrorDialogLeadsBack() {
        // Set before the restart, so the service the activity finds has failed to build its
        // effects.
        DeviceEffect.present = false
        try {
            Host.restartService()
            val activity = launch()
            openFromMenuSheet(activity)
            assertTrue(activity.screen is EqualizerFragment)
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            // The screen still opens but shows the error dialog; its positive button returns to
            // the library.
            assertEquals(activity.getString(R.string.error_starting_equalizer), dialog.contentView!!.text.toString())
            dialog.getActionButton(DialogAction.POSITIVE).performClick()
            settle()
            assertTrue(activity.screen is LibraryMainFragment)
        } finally {
            DeviceEffect.present = true
        }
    }

    @Test
    fun theDevicesEqualizerAppOpensOnThePlayersSessionAsTheSettingSays() {
        val activity = launch()
        // With checkActivities on, starting an activity that no installed app resolves throws
        // instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        try {
            Preferences.EQUALIZER_APP_VALUE = 3
            openFromMenuSheet(activity)
            assertEquals("no equalizer app: an error and no screen", activity.getString(R.string.error_starting_equalizer), ShadowToast.getTextOfLatestToast())
            assertTrue(activity.screen is LibraryMainFragment)

            val panel = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
            // The panel intent now resolves to an activity, so setting 1 starts it for a result
            // with the player's session instead of opening a screen.
            shadowOf(activity.packageManager).addResolveInfoForIntent(panel,
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.eq"; name = "Panel" } })
            Preferences.EQUALIZER_APP_VALUE = 1
            openFromMenuSheet(activity)
            val started = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(panel.action, started.action)
            assertEquals(Host.service.get().playbackInfo.audioSessionId, started.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1))
            assertTrue(activity.screen is LibraryMainFragment)

            Preferences.EQUALIZER_APP_VALUE = 2
            openFromMenuSheet(activity)
            // Setting 2 starts no activity and opens the app's own equalizer screen.
            assertNull(shadowOf(activity).nextStartedActivityForResult)
            assertTrue(activity.screen is EqualizerFragment)
        } finally {
            Preferences.EQUALIZER_APP_VALUE = 1
        }
    }

    @Test
    fun theCustomBarsOutliveARestartOnTheLastPresetOfTheDevice() {
        // The block writes the equalizer preferences with commit(), so they are written at once:
        // enabled, preset 1 (Rock, the device's last) and five bar levels separated by slashes.
        Host.restartService {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("EQUALIZER_ENABLED", true)
                .putInt("EQUALIZER_PRESET", 1).putString("EQUALIZER_BARS_VALUE", "600/0/0/-300/0/").commit()
        }
        Host.restartService()
        val activity = launch()
        openFromMenuSheet(activity)
        (activity.screen as EqualizerFragment).requireView().findViewById<Spinner>(R.id.spinner).setSelection(2)
        settle()
        // Choosing item 2, Custom, puts the stored bars back on the effect even though the restart
        // came up on preset 1.
        assertEquals(listOf(600, 0, 0, -300, 0), (0 until 5).map { effect.getBandLevel(it) })
    }
}
