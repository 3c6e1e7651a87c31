/*
 * Builds the audio-effect screen: a toolbar, an on/off switch, a preset spinner, bass boost and
 * virtualizer sliders, and one vertical bar per equalizer band, all reading and writing the
 * PixelAudioEffect held by the hosting activity's playback info. onCreateView runs setup in a
 * fixed order: setUpEqualizerAndData first fills pixelAudioEffect, eqPresets and currentPreset,
 * which the toggle, sliders, save button and spinner then read. The band bars are built later in a
 * task posted to barsContainer, once it has a measured height, and only that step fills
 * barsEqualizer, barsTextView and bands. Each bar's progress is the band level minus
 * getBandLevelLow, so the bars and the effect convert by that offset in both directions. The
 * switch gates the rest: turning it off disables the spinner, the save button, the sliders and the
 * bars.
 */
package it.pixel.ui.fragment

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.slider.Slider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import it.pixel.R
import it.pixel.databinding.LayoutFragmentAudioEffectBinding
import it.pixel.music.core.audio.PixelAudioEffect
import it.pixel.music.core.service.ServiceUtility
import it.pixel.ui.activity.PixelMainActivity
import it.pixel.ui.activity.utils.ViewUtil
import it.pixel.utils.SkinLibrary
import it.pixel.utils.library.Utils
import it.pixel.utils.library.VerticalSeekBar
import it.pixel.utils.library.VerticalSliderWrapper

/**
 * Equalizer fragment: manages the audio effect screen and its presets,
 * and lets the user save a custom preset.
 */
class EqualizerFragment : Fragment() {
    /**
     * One seek bar per band, indexed by band number; null until setupEqualizerFxAndUI sizes it
     * from getNumberOfBands.
     */
    private var barsEqualizer: Array<VerticalSeekBar?>? = null
    /**
     * dB labels shown above each bar, indexed like barsEqualizer; manageEqualizerBand rewrites the
     * entry of the band being moved.
     */
    private var barsTextView: Array<TextView?>? = null
    /**
     * Taken from the activity's playback info; stays null when setUpEqualizerAndData finds no
     * service or equalizer, and the setup methods then disable their controls.
     */
    private var pixelAudioEffect: PixelAudioEffect? = null
    /**
     * Preset names from the effect, with the custom preset name appended when it is missing;
     * saveCustomAudioEffectValues treats the last entry as the custom slot.
     */
    private var eqPresets: MutableList<String?>? = null
    /**
     * Stays 0 until the bars are built, so before that the loops over bands in disableEnableBar
     * and setRefreshFlat do nothing.
     */
    private var bands: Short = 0
    private var alertDialog: MaterialDialog? = null
    /**
     * Spinner position of the active preset: read from the effect at start and updated on each
     * accepted selection.
     */
    private var currentPreset = 0
    private var binding: LayoutFragmentAudioEffectBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = LayoutFragmentAudioEffectBinding.inflate(inflater, container, false)
        binding!!.statusBarView.let { ViewUtil.setStatusBarHeight(it) }
        val activity = requireActivity() as PixelMainActivity
        activity.setSupportActionBar(binding!!.toolbar)
        val actionBar = activity.supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        var navigationIcon = binding!!.toolbar.navigationIcon
        navigationIcon?.let {
            navigationIcon =
                DrawableCompat.wrap(navigationIcon!!)
            // Wrapping lets DrawableCompat apply the tint, and mutate keeps it off other users of
            // the same drawable.
            DrawableCompat.setTint(
                navigationIcon!!.mutate(),
                Utils.getPrimaryTextColor(requireContext())
            )
            binding!!.toolbar.navigationIcon = navigationIcon
        }
        var overflowIcon = binding!!.toolbar.overflowIcon
        if (overflowIcon != null) {
            overflowIcon = DrawableCompat.wrap(overflowIcon)
            DrawableCompat.setTint(
                overflowIcon!!.mutate(),
                Utils.getPrimaryTextColor(requireContext())
            )
            binding!!.toolbar.overflowIcon = overflowIcon
        }
        binding!!.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        // Must run before the calls below, because they read pixelAudioEffect and eqPresets, which
        // this sets.
        setUpEqualizerAndData()
        setupToggle()
        setBassBarUI()
        setVirtualizerUI()
        setUpSaveButton()
        setSpinner()
        // Posted so it runs after layout, when barsContainer has a real height that
        // setupEqualizerFxAndUI can compare against its 280dp cap.
        binding!!.barsContainer.post { setupEqualizerFxAndUI() }

        alertDialog = Utils.createProDialog(
            requireContext(),
            getString(R.string.equalizer_pro_version_message)
        )
        return binding!!.root
    }

    private fun setUpSaveButton() {
        // Saving needs an effect, so the button starts disabled when none was found.
        binding!!.audioEffectSave.isEnabled = pixelAudioEffect != null
        binding!!.audioEffectSave.setOnClickListener { v: View? -> saveCustomAudioEffectValues() }
    }

    private fun saveCustomAudioEffectValues() {
        // Index of the last entry. With, say, 5 effect presets plus the appended custom name,
        // presetPos is 5.
        val presetPos = eqPresets!!.size - 1
        binding!!.spinner.setSelection(presetPos)
        // The spinner and the effect both move to the custom slot before saving, so the saved data
        // names the custom preset along with the current band values.
        pixelAudioEffect!!.setCurrentPreset(presetPos)
        ServiceUtility.saveEqualizerData(pixelAudioEffect, activity)
    }

    /**
     * Init pixelAudioEffect object that allows to manage equalizer pixelAudioEffect
     */
    private fun setUpEqualizerAndData() {
        val activity = getActivity() as PixelMainActivity?
        if (activity != null && activity.service != null && activity.playbackInfo.pixelAudioEffect != null && activity.playbackInfo.pixelAudioEffect.getEqualizer() != null) {
            pixelAudioEffect = activity.playbackInfo.pixelAudioEffect
            currentPreset = pixelAudioEffect!!.getCurrentPreset().toInt()
            eqPresets = pixelAudioEffect!!.getPresets()
            val customProfile = getString(R.string.custom_equalizer_preset)
            // The check keeps the custom name from being added a second time when the list already
            // holds it.
            if (!eqPresets!!.contains(customProfile)) {
                eqPresets!!.add(customProfile)
            }
            // The spinner and the switch start out matching the effect's enabled state.
            binding!!.spinner.isEnabled = pixelAudioEffect!!.isEnabled()
            binding!!.enabled.isChecked = pixelAudioEffect!!.isEnabled()
        } else {
            // Without an effect, pixelAudioEffect stays null; confirming the dialog pops this
            // fragment off the back stack.
            val builder = Utils.buildMaterialDialog(activity)
                .content(getString(R.string.error_starting_equalizer))
                .positiveText(android.R.string.ok)
                .onPositive { dialog: MaterialDialog, which: DialogAction ->
                    activity!!.supportFragmentManager
                        .popBackStack()
                }
            Utils.show(builder)
        }
    }

    private fun tintSwitch() {
        val primaryColor = SkinLibrary.getPrimaryColor(requireContext())
        // The states are ordered checked first, then unchecked; the colour arrays below use the
        // same order.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )
        // The checked track is the primary colour at 20% alpha; the unchecked track is light grey
        // darkened by 10%.
        val trackColors = intArrayOf(
            Utils.addAlpha(primaryColor, .2f),
            Utils.darken(Color.LTGRAY, .1)
        )
        val trackTintList = ColorStateList(states, trackColors)
        val thumbColors = intArrayOf(
            primaryColor,
            Utils.lightenColor(Color.LTGRAY, .15f)
        )
        val thumbTintList = ColorStateList(states, thumbColors)
        binding!!.enabled.setThumbTintList(thumbTintList)
        binding!!.enabled.setTrackTintList(trackTintList)
    }

    /**
     * Initialize toggle switch, change color accord to theme
     */
    private fun setupToggle() {
        tintSwitch()
        // Without an effect the switch is forced off and made unusable, so its listener cannot
        // fire from the user.
        if (pixelAudioEffect == null) {
            binding!!.enabled.isEnabled = false
            binding!!.enabled.isChecked = false
        }
        binding!!.enabled.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            try {
                // The equalizer is switched first, and its validity is then checked before the
                // other effects follow it.
                pixelAudioEffect!!.setEqualizerEnabled(isChecked)
                // When turning on fails to give a valid, enabled effect, a toast is shown and the
                // method returns. Bass boost, virtualizer and the controls keep their previous
                // state.
                if (isChecked && (!pixelAudioEffect!!.isEqualizerValid() || !pixelAudioEffect!!.isEnabled())) {
                    Toast.makeText(
                        activity,
                        R.string.equalizer_already_running,
                        Toast.LENGTH_LONG
                    ).show()
                    return@setOnCheckedChangeListener
                }
                pixelAudioEffect!!.setBassBoostEnabled(isChecked)
                pixelAudioEffect!!.setVirtualizerEnabled(isChecked)
                binding!!.audioEffectSave.isEnabled = isChecked
                binding!!.spinner.isEnabled = isChecked
                // The bars, the bass slider and the virtualizer slider all follow the new switch
                // state.
                disableEnableBar(isChecked)
                // Re-applies the skin to all bars and sliders after their enabled state has
                // changed.
                refreshThumbColor()
            } catch (e: Exception) {
                // Any failure in the listener, including a null effect, is recorded rather than
                // thrown.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    private fun setSpinner() {
        // eqPresets is null only when setUpEqualizerAndData found no effect; the spinner is then
        // disabled.
        if (eqPresets != null) {
            val adapter: ArrayAdapter<String?> =
                ArrayAdapter(requireContext(), R.layout.spinner_item, eqPresets!!)
            binding!!.spinner.adapter = adapter
            binding!!.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // A selection is ignored while the effect is invalid or off, and currentPreset
                    // keeps its old value.
                    if (pixelAudioEffect!!.isEqualizerValid() && pixelAudioEffect!!.isEnabled()) {
                        currentPreset = position
                        // When the preset change fails, a toast is shown. Otherwise setRefreshFlat
                        // moves each bar to the new preset's band levels.
                        if (!pixelAudioEffect!!.changeEqualizerPreset(
                                requireContext(),
                                position
                            )
                        ) Toast.makeText(
                            activity,
                            R.string.error_playing_music,
                            Toast.LENGTH_LONG
                        ).show() else setRefreshFlat()
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
            // This runs before the posted bar build, so barsEqualizer is still null and only the
            // later call in setupEqualizerFxAndUI reaches the bars.
            disableEnableBar(pixelAudioEffect!!.isEnabled())
            // Restores the stored preset position, but only when the effect is on.
            if (pixelAudioEffect!!.isEnabled()) binding!!.spinner.setSelection(currentPreset)
        } else {
            binding!!.spinner.isEnabled = false
        }
    }

    private fun disableEnableBar(enable: Boolean) {
        // No-op until the bars exist. The bass and virtualizer sliders are switched in the same
        // guarded block.
        if (barsEqualizer != null && bands > 0) {
            binding!!.bassBoost.isEnabled = enable
            binding!!.virtualizer.isEnabled = enable
            for (i in 0 until bands) {
                if (barsEqualizer!![i] != null) barsEqualizer!![i]!!.setEnabled(enable)
            }
        }
    }

    /**
     * Set flat to reset user item position
     */
    private fun setRefreshFlat() {
        if (pixelAudioEffect != null) {
            for (i in 0 until bands) {
                try {
                    // Converts a level to bar progress. With a low of -1500 and a band level of
                    // 300, progress is 1800.
                    val progress = pixelAudioEffect!!.getBandLevel(i) - pixelAudioEffect!!.getBandLevelLow()
                    barsEqualizer!![i]!!.progress = progress
                } catch (e: Exception) {
                    // When a band cannot be read, its bar drops to 0, which is the lowest level.
                    barsEqualizer!![i]!!.progress = 0
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Set the corrected color for virtualizer bar accord to current theme
     */
    private fun setVirtualizerBarTheme() {
        SkinLibrary.skinEqualizer(binding!!.virtualizer, requireContext())
        // Slider values are shown as whole percentages, for example 55.5 shows as "55%".
        binding!!.virtualizer.setLabelFormatter { s: Float -> s.toInt().toString() + "%" }
    }

    /**
     * Set the corrected color for Bass bar accord to current theme
     */
    private fun setBassBarTheme() {
        SkinLibrary.skinEqualizer(binding!!.bassBoost, requireContext())
        binding!!.bassBoost.setLabelFormatter { s: Float -> s.toInt().toString() + "%" }
    }

    /**
     * Set the corrected color for equalizer bar accord to current theme
     */
    private fun setEqualizerBarsTheme() {
        // Needs the bars to be built; before that the !! throws. When called through the toggle
        // listener, that listener's catch records it.
        for (b in barsEqualizer!!) {
            SkinLibrary.skinEqualizer(b, requireContext())
        }
    }

    /**
     * Custom surface for bass effect
     */
    private fun setBassBarUI() {
        try {
            setBassBarTheme()
            if (pixelAudioEffect != null) {
                // The slider shows the strength divided by 10 with integer division, so a strength
                // of 555 shows 55.
                binding!!.bassBoost.value = (pixelAudioEffect!!.getBassBoostStrength() / 10).toFloat()
                binding!!.bassBoost.addOnChangeListener(object : Slider.OnChangeListener {
                    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
                        if (fromUser) {
                            try {
                                // Converts back to a strength by multiplying by 10, so slider 55
                                // sets 550. The effect is updated even while the switch is off.
                                pixelAudioEffect!!.setBassBoostStrength(value.toInt() * 10)
                            } catch (e: Exception) {
                                FirebaseCrashlytics.getInstance()
                                    .log("errore nell'utlizzo del virtualizer")
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                })
            } else {
                // Without an effect the slider stays at its layout value and cannot be moved.
                binding!!.bassBoost.isEnabled = false
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("error setting up bass pixelAudioEffect band")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun setVirtualizerUI() {
        try {
            setVirtualizerBarTheme()
            if (pixelAudioEffect != null) {
                // Unlike bass boost, this uses float division, so a strength of 555 shows 55.5.
                binding!!.virtualizer.value = pixelAudioEffect!!.getVirtualizerStrength().toFloat() / 10
                binding!!.virtualizer.addOnChangeListener(object : Slider.OnChangeListener {
                    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
                        if (fromUser) {
                            try {
                                // The strength is written only while both the effect and the
                                // virtualizer are enabled; other moves change the slider alone.
                                if (pixelAudioEffect!!.isEnabled() && pixelAudioEffect!!.isVirtualizerEnabled()) pixelAudioEffect!!.setVirtualizerStrength(
                                    value.toInt() * 10)
                            } catch (e: Exception) {
                                FirebaseCrashlytics.getInstance()
                                    .log("errore nell'utlizzo del virtualizer")
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                })
            } else {
                binding!!.virtualizer.isEnabled = false
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("error setting up bass pixelAudioEffect band")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun refreshThumbColor() {
        setEqualizerBarsTheme()
        setBassBarTheme()
        setVirtualizerBarTheme()
    }

    private fun setupEqualizerFxAndUI() {
        if (pixelAudioEffect != null) {
            try {
                // Caps the container at 280dp, so tall screens do not stretch the bars.
                if (binding!!.barsContainer.height > Utils.convertDpToPixel(280f)) {
                    var params = binding!!.barsContainer.layoutParams
                    params.height = Utils.convertDpToPixel(280f).toInt()
                    binding!!.barsContainer.layoutParams = params
                }
                val textColor = Utils.getPrimaryTextColor(requireContext())
                // Weight 1 with wrap_content width. This is reused for barsView and for each band
                // column, so the columns share the width equally.
                val param = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                param.weight = 1f
                val barsView = LinearLayout(activity)
                barsView.layoutParams = param
                // HORIZONTAL places the band columns side by side.
                barsView.orientation = LinearLayout.HORIZONTAL
                barsView.gravity = Gravity.CENTER
                // Sets the band count shared with disableEnableBar and setRefreshFlat; both arrays
                // below have exactly this many slots.
                bands = pixelAudioEffect!!.getNumberOfBands().toShort()
                barsEqualizer = arrayOfNulls(bands.toInt())
                barsTextView = arrayOfNulls(bands.toInt())
                var i = 0
                while (i < bands) {
                    // A fresh val for each pass, so each listener keeps its own band index.
                    val band = i
                    val layout = LinearLayout(activity)
                    layout.orientation = LinearLayout.VERTICAL
                    layout.layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    val textViewDp = TextView(activity)
                    textViewDp.gravity = Gravity.CENTER
                    textViewDp.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    textViewDp.setTypeface(textViewDp.typeface, Typeface.BOLD)
                    textViewDp.setTextColor(textColor)
                    // The level is divided by 100 with integer division, so 350 shows "+3 dB",
                    // -450 shows "-4 dB" and 0 shows "0 dB".
                    val level = pixelAudioEffect!!.getBandLevel(band) / 100
                    val bandLevel = if (level > 0) "+$level" else "" + level
                    textViewDp.text = String.format("%s dB", bandLevel)
                    textViewDp.setSingleLine()
                    barsTextView!![band] = textViewDp
                    val textViewFreq = TextView(activity)
                    // Integer division by 1000 happens before the float conversion. A centre of
                    // 60000 gives "60.0 Hz", and 14000000 gives 14000, which becomes "14.0 kHz".
                    val freq = (pixelAudioEffect!!.getCenterFreq(band) / 1000).toFloat()
                    val bandFreq: String
                    // Values above 999 are shown in kHz; both branches of the inner check build
                    // the same text.
                    bandFreq = if (freq > 999) {
                        (freq / 1000).let { if (it % 1 == 0f) "$it kHz" else "$it kHz" }
                    } else "$freq Hz"
                    textViewFreq.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    textViewFreq.text = bandFreq
                    textViewFreq.gravity = Gravity.CENTER
                    textViewFreq.setTextColor(Utils.getSecondaryTextColor(requireContext()))
                    textViewFreq.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    textViewFreq.setTypeface(textViewDp.typeface, Typeface.BOLD)
                    val frameParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1f
                    )
                    val barParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    frameParams.gravity = Gravity.CENTER

                    // the vertical bar is hosted inside a VerticalSliderWrapper
                    val frameBar = VerticalSliderWrapper(activity)
                    frameBar.layoutParams = frameParams
                    val adjustBar = VerticalSeekBar(activity)
                    adjustBar.layoutParams = barParams
                    adjustBar.rotationAngle = 270
                    // The bar range spans low to high. For -1500..1500, max is 3000.
                    adjustBar.max = pixelAudioEffect!!.getBandLevelHigh() -
                            pixelAudioEffect!!.getBandLevelLow()
                    adjustBar.progress =
                        pixelAudioEffect!!.getBandLevel(band) - pixelAudioEffect!!.getBandLevelLow()
                    // fromUser is not checked, so programmatic progress changes, such as those
                    // from setRefreshFlat, are also written back through manageEqualizerBand.
                    adjustBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(
                            seekBar: SeekBar?,
                            progress: Int,
                            fromUser: Boolean,
                        ) {
                            manageEqualizerBand(band, progress)
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                    })
                    barsEqualizer!![band] = adjustBar
                    frameBar.addView(adjustBar)
                    layout.addView(textViewDp)
                    layout.addView(frameBar)
                    layout.addView(textViewFreq)
                    frameBar.requestLayout()
                    adjustBar.requestLayout()
                    layout.requestLayout()
                    barsView.addView(layout, param)
                    i++
                }
                // Skins the bars once every array slot is filled.
                setEqualizerBarsTheme()
                binding!!.barsContainer.addView(barsView)
                // the bars exist only now: they and the sliders follow the switch
                disableEnableBar(pixelAudioEffect!!.isEnabled())
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Sets the level of a band into the pixelAudioEffect.
     * @param band the band to apply the level.
     * @param progress the level for the band.
     */
    private fun manageEqualizerBand(band: Int, progress: Int) {
        // Writes happen only while the equalizer is valid and the effect is on; otherwise the bar
        // moves but the effect and the label keep their values.
        if (pixelAudioEffect!!.isEqualizerValid() && pixelAudioEffect!!.isEnabled()) {
            try {
                // Converts progress back to a level. Progress 1800 with a low of -1500 gives 300.
                pixelAudioEffect!!.setBandLevel(band, progress + pixelAudioEffect!!.getBandLevelLow())
                // Re-reads the level from the effect, so the label shows the value the effect
                // holds after the write.
                val level = pixelAudioEffect!!.getBandLevel(band) / 100
                val bandLevel = if (level > 0) "+$level" else "" + level
                barsTextView!![band]!!.text = String.format("%s dB", bandLevel)
            } catch (e: Exception) {
                // When a write fails, a short toast is shown and the error is recorded; the bar
                // keeps its new position.
                Toast.makeText(activity, R.string.equalizer_already_running, Toast.LENGTH_SHORT)
                    .show()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Detaching and then attaching again rebuilds the view under the new configuration, so
        // onCreateView runs the whole setup again.
        requireActivity().supportFragmentManager.beginTransaction().detach(this)
            .commitAllowingStateLoss()
        super.onConfigurationChanged(newConfig)
        try {
            requireActivity().supportFragmentManager.beginTransaction().attach(this)
                .commitAllowingStateLoss()
            // Creates the dialog again for the new configuration, as onCreateView does.
            alertDialog = Utils.createProDialog(
                requireContext(),
                getString(R.string.equalizer_pro_version_message)
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
