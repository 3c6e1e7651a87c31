/*
 * Sets a chosen primary colour and checks the colours that the main screen's tabs and bottom
 * navigation get. With the default dark theme and Material You, the system's colours win and the
 * icons are white at 0.8 alpha. After Material You is switched off and the theme is set to light,
 * the selected tab and navigation item take the chosen colour. Saved settings and fields are reset
 * in finally.
 */
package it.pixel.utils

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import it.pixel.AppTest
import it.pixel.R
import it.pixel.music.configuration.Parameters
import it.pixel.music.configuration.Preferences
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.utils.library.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class SkinLibraryTest : AppTest() {

    /**
     * The state set for a selected tab or navigation item, read with 0 as the fallback colour.
     */
    private val selected = intArrayOf(android.R.attr.state_selected)

    @Test
    fun theScreensTakeTheSystemsColoursOrTheChosenPrimaryColourAndTheTheme() {
        val pink = 0xFFE91E63.toInt()
        val initial = Preferences.PRIMARY_COLOR
        Preferences.PRIMARY_COLOR = pink
        try {
            val dark = launch()
            val navigation = { a: PixelMainActivity -> a.findViewById<BottomNavigationView>(R.id.bottom_navigation) }
            assertNotEquals("Material You: the system's colours", pink, SkinLibrary.getPrimaryColor(dark))
            assertEquals(ContextCompat.getColor(dark, R.color.text_primary_color_dark), dark.findViewById<TabLayout>(R.id.tab_layout).tabTextColors!!.defaultColor)
            assertEquals("dark theme: white icons", Utils.adjustAlpha(Color.WHITE, 0.8f), navigation(dark).itemIconTintList!!.defaultColor)

            // Material You is switched off in the saved settings and the theme is changed in
            // Preferences, both before recreate(), so the new activity reads them.
            PreferenceManager.getDefaultSharedPreferences(dark).edit().putBoolean("MATERIAL_YOU_COLOR", false).commit()
            Preferences.CURRENT_THEME = Parameters.THEME_LIGHT
            dark.recreate()
            settle()
            // The recreated activity is a new instance, found as the single resumed one.
            val light = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single() as PixelMainActivity
            val tabs = light.findViewById<TabLayout>(R.id.tab_layout).tabTextColors!!
            assertEquals(pink, tabs.getColorForState(selected, 0))
            assertEquals(ContextCompat.getColor(light, R.color.text_primary_color_light), tabs.defaultColor)
            assertEquals(pink, navigation(light).itemTextColor!!.getColorForState(selected, 0))
            assertEquals(pink, navigation(light).itemIconTintList!!.getColorForState(selected, 0))
        } finally {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit()
            Preferences.PRIMARY_COLOR = initial
            Preferences.CURRENT_THEME = Parameters.THEME_DARK
        }
    }
}
