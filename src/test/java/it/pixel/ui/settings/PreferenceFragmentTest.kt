/*
 * Drives the settings screen through the menu sheet as a user would and checks what each setting
 * changes. The theme and primary colour are read back from the activity resumed afterwards. The
 * plain switches and the transition apply to Preferences at once, and again when the application
 * reloads its saved values. The equalizer entry and the about dialog are checked too. Tests that
 * write settings clear the saved ones and reset the Preferences fields they touched in finally, so
 * later tests start from the defaults.
 */
package it.pixel.ui.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.media.audiofx.AudioEffect
import android.util.TypedValue
import android.view.View
import android.widget.GridView
import androidx.appcompat.app.AlertDialog
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.ColorChooserDialog
import it.pixel.AppTest
import it.pixel.PixelApplication
import it.pixel.R
import it.pixel.music.configuration.Parameters
import it.pixel.music.configuration.Preferences
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.sheet.AboutUsBottomSheet
import it.pixel.ui.sheet.MenuBottomSheet
import it.pixel.utils.SkinLibrary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PreferenceFragmentTest : AppTest() {

    /**
     * settle() after each tap lets the sheet or screen appear before it is looked up, and single()
     * fails if the menu sheet is missing or shown twice.
     */
    private fun openSettings(activity: PixelMainActivity): PreferenceFragment {
        activity.findViewById<View>(R.id.navigation_menu).performClick()
        settle()
        activity.supportFragmentManager.fragments.filterIsInstance<MenuBottomSheet>().single()
            .requireView().findViewById<View>(R.id.settings_layout).performClick()
        settle()
        return activity.screen as PreferenceFragment
    }

    /** the activity on screen, after a recreate */
    private val resumed get() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single() as PixelMainActivity

    /** the saved settings go, so that nothing loads them into Preferences after the test */
    private fun forgetSettings() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit()

    /**
     * Fails at once with a NullPointerException if the key is not on the screen, so keys that may
     * be absent use findPreference directly.
     */
    private fun <T : Preference> PreferenceFragment.find(key: String): T = findPreference<T>(key)!!

    @Test
    fun choosingAThemeRecreatesTheActivityInItEvenWhenItFollowedTheSystem() {
        // saved at an earlier run and loaded at the start: the theme follows the system, which is in day mode
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("THEME_SYSTEM", true).commit()
        // Both the saved value and the in-memory field are set, so the launched activity and code
        // reading Preferences agree that the theme follows the system.
        Preferences.THEME_SYSTEM = true
        val isLight = { a: PixelMainActivity -> TypedValue().also { a.theme.resolveAttribute(R.attr.isLightTheme, it, true) }.data != 0 }
        // Picks entry theme in the THEME dialog and returns the activity resumed afterwards. The
        // screen is read from resumed each time because a choice can leave a new activity in
        // front. Index 0 is dark, 1 light and 2 grey.
        val choose = { theme: Int ->
            (resumed.screen as PreferenceFragment).find<ListPreference>("THEME").performClick()
            settle()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, theme, theme.toLong())
            settle()
            resumed
        }
        try {
            val activity = launch()
            assertTrue(isLight(activity))
            openSettings(activity)
            val dark = choose(0)
            // A different instance shows that the choice recreated the activity, even though the
            // theme had been following the system.
            assertNotEquals(activity, dark)
            assertTrue(dark.screen is PreferenceFragment)
            assertFalse(isLight(dark))
            assertTrue(isLight(choose(1)))
            assertFalse("grey is dark-backed", isLight(choose(2)))
        } finally {
            // Clearing the saved values does not touch the Preferences fields, so they are put
            // back as well.
            forgetSettings()
            Preferences.THEME_SYSTEM = false
            Preferences.CURRENT_THEME = Parameters.THEME_DARK
        }
    }

    @Test
    fun thePrimaryColourFromTheChooserIsKeptAndTheActivityRecreatedInIt() {
        val initial = Preferences.PRIMARY_COLOR
        try {
            // The check box toggles Material You colouring. PRIMARY_COLOR is then reached through
            // resumed, whichever activity is in front.
            openSettings(launch()).find<CheckBoxPreference>("MATERIAL_YOU_COLOR").performClick()
            settle()
            (resumed.screen as PreferenceFragment).find<Preference>("PRIMARY_COLOR").performClick()
            settle()
            val chooser = resumed.supportFragmentManager.fragments.filterIsInstance<ColorChooserDialog>().single()
            val dialog = chooser.dialog as MaterialDialog
            dialog.view.findViewById<GridView>(R.id.md_grid).getChildAt(0).performClick()
            dialog.getActionButton(DialogAction.POSITIVE).performClick()
            settle()
            // The new colour must agree in three places: the field, the saved PRIMARY_COLOR entry
            // and what SkinLibrary reads for the current activity.
            assertNotEquals(initial, Preferences.PRIMARY_COLOR)
            assertEquals(Preferences.PRIMARY_COLOR, PreferenceManager.getDefaultSharedPreferences(resumed).getInt("PRIMARY_COLOR", 0))
            assertEquals(Preferences.PRIMARY_COLOR, SkinLibrary.getPrimaryColor(resumed))
        } finally {
            forgetSettings()
            Preferences.PRIMARY_COLOR = initial
        }
    }

    @Test
    fun eachSettingTakesEffectAtOnceAndAfterARestartWhereTheDeviceSupportsIt() {
        val keys = listOf("MEDIA_BUTTON_ENABLED", "SCROBBLE_LASTFM", "AUTO_DOWNLOAD_ARTWORK", "FILTER_SONG", "FOLDERS_FILTER", "MERGE_ALBUMS")
        val settings = { listOf(Preferences.MEDIA_BUTTON_ENABLED, Preferences.SCROBBLE_LASTFM, Preferences.AUTO_DOWNLOAD_ARTWORK,
            Preferences.FILTER_SONG, Preferences.FOLDERS_FILTER, Preferences.MERGE_ALBUMS, Preferences.CURRENT_TRANSITION) }
        // restore() casts by position, so this list and changed keep settings()'s order: six
        // booleans, then the transition.
        val defaults = listOf(true, true, false, true, true, true, 6)
        fun restore(values: List<Any>) {
            Preferences.MEDIA_BUTTON_ENABLED = values[0] as Boolean; Preferences.SCROBBLE_LASTFM = values[1] as Boolean
            Preferences.AUTO_DOWNLOAD_ARTWORK = values[2] as Boolean; Preferences.FILTER_SONG = values[3] as Boolean
            Preferences.FOLDERS_FILTER = values[4] as Boolean; Preferences.MERGE_ALBUMS = values[5] as Boolean
            Preferences.CURRENT_TRANSITION = values[6] as Int
        }
        val activity = launch()
        try {
            val settingsScreen = openSettings(activity)
            // No activity answers the audio-effect panel intent yet, so the equalizer entry is
            // left off while the system-theme entry is shown.
            assertNull("no equalizer app on the device", settingsScreen.findPreference("EQUALIZER_APP_VALUE"))
            assertNotNull(settingsScreen.findPreference("THEME_SYSTEM"))
            // One click flips each box, so changed holds the inverse of each boolean default, and
            // the transition goes from 6 to 3.
            keys.forEach { settingsScreen.find<CheckBoxPreference>(it).performClick() }
            settingsScreen.find<ListPreference>("CURRENT_TRANSITION").value = "3"
            val changed = listOf(false, false, true, false, false, false, 3)
            assertEquals(changed, settings())

            // Resetting to defaults first means the assert after onCreate() passes only if the
            // saved values are loaded back.
            restore(defaults)
            (activity.application as PixelApplication).onCreate()
            assertEquals("loaded at the next start", changed, settings())

            // Once an activity resolves the panel intent, leaving the settings and opening them
            // again builds a screen with the equalizer entry.
            shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.eq"; name = "Panel" } })
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
            assertNotNull(openSettings(activity).findPreference("EQUALIZER_APP_VALUE"))
        } finally {
            forgetSettings()
            restore(defaults)
        }
    }

    @Test
    fun aboutOpensTheProfileSheetAndTheLicenses() {
        val activity = launch()
        val settingsScreen = openSettings(activity)
        // Called twice, because the sheet opened from the first row is dismissed before the second
        // row opens the licenses.
        val about = { settingsScreen.find<Preference>("about").performClick(); settle(); ShadowDialog.getLatestDialog() as MaterialDialog }
        about().recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        val sheet = settingsScreen.childFragmentManager.fragments.filterIsInstance<AboutUsBottomSheet>().single()
        sheet.requireView().findViewById<View>(R.id.label_mail).performClick()
        // The mail label starts an activity whose URI holds the address after the scheme.
        assertEquals("developer@mail.example", shadowOf(activity).nextStartedActivity.data!!.schemeSpecificPart)
        sheet.dismiss()

        about().recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        val licenses = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(activity.getString(R.string.licenses_title), licenses.titleView.text.toString())
        val web = licenses.customView as android.webkit.WebView
        assertEquals("file:///android_asset/licenses.html", shadowOf(web).lastLoadedUrl)
    }
}
