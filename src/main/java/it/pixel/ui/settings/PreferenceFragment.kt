/*
 * Builds the settings screen from an XML preference resource, drops options the device cannot
 * support, and then attaches listeners each time the fragment starts. The pruning runs once at
 * creation and removes each option through its parent category. The listeners in onStart write
 * theme state, recreate the activity, or launch external intents, an email, and dialogs. The color
 * picker dialog is kept in primaryPicker when the color row is clicked and is dismissed in
 * onPause. The about entry opens a two-row list dialog whose first row shows AboutUsBottomSheet.
 */
package it.pixel.ui.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.afollestad.materialdialogs.color.ColorChooserDialog
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem
import com.google.android.material.color.DynamicColors
import it.pixel.R
import it.pixel.music.configuration.Preferences
import it.pixel.ui.activity.utils.ActivityHelper
import it.pixel.ui.sheet.AboutUsBottomSheet
import it.pixel.utils.library.Utils
import it.pixel.utils.utility.PickColorPreference
import java.util.Locale

class PreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Holds the dialog returned by Utils.getPrimaryPicker; it stays null until the primary color
     * row is first clicked, so onPause can tell whether a picker exists.
     */
    private var primaryPicker: ColorChooserDialog? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.setting, rootKey)
        // Pruning must come after setPreferencesFromResource, because findPreference returns null
        // before the hierarchy is inflated.
        initPreferences()
    }

    private fun initPreferences() {
        // Remove the equalizer if no DPS is available
        if (!ActivityHelper.checkDPSEqualizer(activity)) {
            val parentCategoryPrefs =
                findPreference<PreferenceCategory>("system")
            val equalizerPrefs= findPreference<Preference>("EQUALIZER_APP_VALUE")
            // The removal goes through the parent category; if either key is missing from the XML,
            // this step is skipped without error.
            if (equalizerPrefs != null && parentCategoryPrefs != null) {
                parentCategoryPrefs.removePreference(equalizerPrefs)
            }
        }
        // Remove the Follow System Theme option if is on API 28 or lower
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val parentCategoryPrefs =
                findPreference<PreferenceCategory>("theme")
            val followSystemTheme= findPreference<Preference>("THEME_SYSTEM")
            if (followSystemTheme != null && parentCategoryPrefs != null) {
                parentCategoryPrefs.removePreference(followSystemTheme)
            }
        }
        // Remove the Material You option if dynamic colors are not available
        if (!DynamicColors.isDynamicColorAvailable()) {
            val parentCategoryPrefs =
                findPreference<PreferenceCategory>("theme")
            val dynamicColor= findPreference<Preference>("MATERIAL_YOU_COLOR")
            if (dynamicColor != null && parentCategoryPrefs != null) {
                parentCategoryPrefs.removePreference(dynamicColor)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The reference is not cleared after dismissing, so a later pause calls dismiss on the
        // same dialog again.
        if (primaryPicker != null) {
            primaryPicker!!.dismiss()
        }
    }

    private fun showPrimaryColorPicker() {
        primaryPicker = Utils.getPrimaryPicker(requireActivity())
    }

    override fun onStart() {
        super.onStart()
        // These lookups run on every start, and each assignment below replaces any earlier
        // listener rather than adding another one.
        val materialYouColorPreference = findPreference<CheckBoxPreference?>("MATERIAL_YOU_COLOR")
        val primaryColorPreference = findPreference<PickColorPreference?>("PRIMARY_COLOR")

        if (materialYouColorPreference != null) {
            materialYouColorPreference.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue ->
                    primaryColorPreference?.let {
                        // Ticking Material You disables the manual color row: a newValue of true
                        // sets isEnabled to false, and false enables the row again. Returning true
                        // accepts the value so it is stored.
                        it.isEnabled = !(newValue as Boolean)
                    }
                    requireActivity().recreate()
                    true
                }
        }
        val themePreference =
            findPreference<ListPreference>("THEME")
        val themeSystemFollowCheckbox =
            findPreference<CheckBoxPreference>("THEME_SYSTEM")
        if (themePreference != null) {
            themePreference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                themeSystemFollowCheckbox?.let {
                    // Choosing an explicit theme unticks the follow-system checkbox, so the manual
                    // choice is the one that applies.
                    it.isChecked = false
                }
                // ListPreference values are strings, so an entry of "2" becomes 2; a value that is
                // not numeric would throw NumberFormatException here.
                Preferences.CURRENT_THEME=(newValue as String).toInt()
                // The theme is set on the activity before recreate, so the rebuilt screen uses the
                // newly chosen theme.
                requireActivity().setTheme(Utils.getCurrentThemeResource())
                requireActivity().recreate()

                true
            }
        }
        // When Material You is on, the swatch shows a fixed constant instead of the saved primary
        // color.
        val primaryColor = if (materialYouColorPreference!=null && materialYouColorPreference.isChecked) {
            -0x333334
        } else {
            Preferences.PRIMARY_COLOR
        }
        // The !! assumes the XML defines PRIMARY_COLOR; the same holds for rate, about, translate
        // and contactMe below, and a missing key throws at start.
        primaryColorPreference!!.setColor(primaryColor)
        primaryColorPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            showPrimaryColorPicker()
            // Returning false leaves the click unconsumed, so the preference's default click
            // handling still runs after the picker opens.
            false
        }
        val ratePrefs = findPreference<Preference>("rate")
        ratePrefs!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // The market URI is built from the running package name, and if no app can handle it,
            // the ActivityNotFoundException is caught and a toast is shown.
            val uri =
                Uri.parse("market://details?id=" + requireActivity().packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (exception:ActivityNotFoundException) {
                Toast.makeText(
                    activity, "You don't have Google Play installed", Toast.LENGTH_LONG
                )
                    .show()
            }
            true
        }
        val aboutPrefs = findPreference<Preference>("about")
        // The summary reads as the about message, then " - ", then the version string.
        aboutPrefs!!.summary = String.format(
            Locale.getDefault(), "%s - %s",
            getString(R.string.about_message),
            getString(R.string.APP_VERSION)
        )
        aboutPrefs.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            createAboutDialog()
            true
        }
        val translations = findPreference<Preference>("translate")
        translations!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW,
                Uri.parse("https://translations.example/collaboration/project/1"))
            try {
                startActivity(browserIntent)
            }
            catch (exception: Exception) {
                Toast.makeText(activity, "You need an internet browser " +
                        "installed to open this link!", Toast.LENGTH_LONG).show()
            }
            true
        }
        val contact = findPreference<Preference>("contactMe")
        contact!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // The subject becomes "Pixel " followed by the APP_VERSION string.
            Utils.sendEmail(requireContext(), "support@mail.example", String.format("Pixel %s", getString(R.string.APP_VERSION)))
            true
        }
    }


    private fun openLinkedin() {
        openBrowser("https://profile.example/in/developer")
    }

    private fun openMidoriInstagram() {
        openBrowser("https://social.example/cat/")
    }

    private fun openPrivateEmail() {
        Utils.sendEmail(requireContext(), "developer@mail.example", null)
    }

    /**
     * No exception is caught here, so a URL that no installed app can handle throws from
     * startActivity.
     */
    private fun openBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    private fun createAboutDialog() {
        val adapter = MaterialSimpleListAdapter(MaterialSimpleListAdapter.Callback { dialog, index, _ ->
            when (index) {
                0 -> {
                    AboutUsBottomSheet()
                        .show(childFragmentManager, "AboutUs")
                }
                1 -> {
                    Utils.createOpenSourceDialog(activity)
                }
            }
            // The list dialog closes after any row is tapped, including an index that matches
            // neither case.
            dialog.dismiss()
        })
        adapter.add(
            MaterialSimpleListItem.Builder(activity)
                .content(R.string.about)
                .icon(R.drawable.ic_round_people_24)
                .iconPaddingDp(8)
                .build()
        )
        adapter.add(
            MaterialSimpleListItem.Builder(activity)
                .content(R.string.licenses_title)
                .icon(R.drawable.ic_round_description_24)
                .iconPaddingDp(8)
                .build()
        )
        Utils.show(
            Utils.buildMaterialDialog(activity)
                .title(R.string.info)
                .adapter(adapter, null)
        )
    }

    fun refreshPrimaryColor() {
        // Recreates the hosting activity through ActivityCompat, which rebuilds this fragment and
        // runs onStart again, so the swatch color is read again.
        ActivityCompat.recreate(requireActivity())
    }
}
