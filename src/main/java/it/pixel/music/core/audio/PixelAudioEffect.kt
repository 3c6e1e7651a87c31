/*
 * Wraps an Android Equalizer, BassBoost and Virtualizer that are attached to one audio session id
 * and switched on or off together by the constructor's enable flag. Presets are chosen through
 * changeEqualizerPreset. It either applies a built-in preset through setCurrentPreset or, for the
 * index just past the built-in ones, loads "/"-separated band levels from default shared
 * preferences through setCustomPreset, which reads the format that getBarValues writes.
 * initBassAndVirtualizer restores saved strengths on the effects the constructor created, and
 * finalizeEqualizer releases them. Many getters dereference the equalizer with !!, so they throw
 * once it is null; isEqualizerValid reports that state.
 */
package it.pixel.music.core.audio

import android.content.Context
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import android.text.TextUtils
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The id is passed as the audio session to every effect constructor, each created with priority 0.
 */
class PixelAudioEffect(id: Int, enable: Boolean) {
    private  var tag: String = "AudioEffect"
    private  var equalizer: Equalizer? = null
    private  var bassBoost: BassBoost? = null
    private  var virtualizer: Virtualizer? = null
    /**
     * Holds the last chosen preset index; a value equal to numberOfPresets marks the custom bar
     * values.
     */
    private  var currentPreset: Short = 0
    /**
     * Stays null if the equalizer could not be created; null names are skipped, so the list can be
     * shorter than the preset count.
     */
    private  var presets: ArrayList<String?>? = null
    /**
     * Copied from bandLevelRange once at creation and left at 0 if the equalizer is missing or the
     * read fails.
     */
    private  var bandLevelHigh: Int = 0
    private  var bandLevelLow: Int = 0

    init {
        initEqualizer(id, enable)
    }
    /**
     * Any Throwable, including a null equalizer, yields false. With 5 built-in presets, index 5
     * loads the custom bars and indices 0 to 4 go to setCurrentPreset.
     */
    fun changeEqualizerPreset(context: Context, preset: Int): Boolean {
        var toReturn = false
        try {
            // The index right after the built-in presets selects the custom bar values
            if (preset == equalizer!!.numberOfPresets.toInt()) {
                setCustomPreset(context, preset)
                toReturn = true
            } else if (setCurrentPreset(preset)) {
                toReturn = true
            }
        } catch (e: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(e)
            toReturn = false
        }

        return toReturn
    }
    fun setCurrentPreset(pos: Int): Boolean {
        try {
            // The upper bound is inclusive, so the custom index is recorded without usePreset. A
            // null equalizer or an out-of-range position changes nothing but still returns true.
            if (equalizer != null && pos >= 0 && pos <= equalizer!!.numberOfPresets) {
                // With zero built-in presets, no index is recorded.
                if (equalizer!!.numberOfPresets.toInt() != 0) {
                    currentPreset = pos.toShort()
                    if (pos != equalizer!!.numberOfPresets.toInt()) {
                        equalizer!!.usePreset(currentPreset)
                    }
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return false
        }

        return true
    }

    fun initBassAndVirtualizer(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        try {
            // Both effects are switched on only when the equalizer exists and is enabled. The
            // strength setters below apply values only to enabled effects.
            if (isEqualizerValid() && isEnabled()) {
                setVirtualizerEnabled(true)
                setBassBoostEnabled(true)
            }
            // Without a saved value, the defaults are 400 for the virtualizer and 300 for bass.
            // Both are on the 0..1000 strength scale.
            val virtStrengthValue = prefs.getInt("VIRTUALIZER_VALUE", defaultVirtualizerStrength)
            setVirtualizerStrength(virtStrengthValue)
            val bassboostStrengthValue = prefs.getInt("BASS_VALUE", defaultBassStrength)
            setBassBoostStrength(bassboostStrengthValue)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    /**
     * Bars are applied only when the number of "/"-separated entries, less the trailing "/" that
     * getBarValues writes, equals the band count. Empty or non-numeric entries leave that band
     * unchanged.
     */
    fun setCustomPreset(context: Context, pos: Int) {
        currentPreset = pos.toShort()
        val bars = PreferenceManager.getDefaultSharedPreferences(context).getString("EQUALIZER_BARS_VALUE", "")
        // For example, "300/-150/0/0/600/" becomes five entries and is applied to a five-band
        // equalizer. An empty preference gives one empty entry, so nothing is applied unless there
        // is a single band.
        val values = bars!!.removeSuffix("/").split("/".toRegex()).toTypedArray()
        if (equalizer!!.numberOfBands.toInt() == values.size) {
            for (i in values.indices) {
                try {
                    if (!TextUtils.isEmpty(values[i]) && values[i].matches("-?\\d+(\\.\\d+)?".toRegex())) {
                        // A decimal such as "1.5" passes the regex but makes parseInt throw; that
                        // is reported, and the remaining bands are still applied.
                        setBandLevel(i, Integer.parseInt(values[i]))
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

            }
        }
    }

    /**
     * Appends each band level followed by "/", so bands at 100, -200 and 0 give "100/-200/0/". On
     * failure, whatever was built so far is returned, possibly empty.
     */
    fun getBarValues(): String {
        var string = ""
        try {
            val bands = equalizer!!.numberOfBands.toInt()
            for (i in 0 until bands) {
                string += this.getBandLevel(i).toString() + "/"
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return string
    }

    fun isEnabled(): Boolean {
        return equalizer!!.enabled
    }

    /**
     * If the Equalizer constructor fails, the error is swallowed and the equalizer stays null.
     * Presets, the bass boost, the virtualizer and the level range are then never set up.
     */
    private fun initEqualizer(mediaPlayerID: Int, enable: Boolean) {
        var numberOfPresets: Short? = null
        if (equalizer != null) {
            equalizer!!.release()
            equalizer = null
        }
        try {
            equalizer = Equalizer(0, mediaPlayerID)
        } catch (e: Throwable) {

        }
        if (equalizer != null) {
            numberOfPresets = equalizer!!.numberOfPresets
            presets = ArrayList()
            for (i in 0 until numberOfPresets.toInt()) {
                if (equalizer != null) {
                    val presetName = equalizer!!.getPresetName(i.toShort())
                    if (presetName != null) {
                        presets!!.add(presetName)
                    }
                }
            }
            if (equalizer != null) {
                equalizer!!.enabled = enable
            }
            // A failed BassBoost or Virtualizer creation leaves the field null; the enabled and
            // strength setters tolerate that through ?. or null checks.
            if (bassBoost == null) {
                try {
                    bassBoost = BassBoost(0, mediaPlayerID)
                    bassBoost!!.enabled = enable
                } catch (e: Exception) {

                }

            }
            if (virtualizer == null) {
                try {
                    virtualizer = Virtualizer(0, mediaPlayerID)
                    virtualizer!!.enabled = enable
                } catch (e: Exception) {

                }

            }
            try {
                // Index 0 of bandLevelRange is the lowest band level and index 1 the highest, in
                // millibels.
                this.bandLevelHigh = this.equalizer!!.bandLevelRange[1].toInt()
                this.bandLevelLow = this.equalizer!!.bandLevelRange[0].toInt()
            } catch (e: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        }
    }

    /**
     * The equalizer field is cleared, but the bass boost and virtualizer fields keep references to
     * their released objects.
     */
    fun finalizeEqualizer() {
        if (equalizer != null) {
            equalizer!!.release()
            equalizer = null
        }
        if (bassBoost != null) {
            bassBoost!!.release()
        }
        if (virtualizer != null) {
            virtualizer!!.release()
        }
    }

    fun getNumberOfBands(): Int {
        return equalizer!!.numberOfBands.toInt()
    }

    fun getNumberOfPresets(): Int {
        return equalizer!!.numberOfPresets.toInt()
    }

    fun getCenterFreq(band: Int): Int {
        return equalizer!!.getCenterFreq(band.toShort())
    }

    fun getBandLevel(band: Int): Int {
        return equalizer!!.getBandLevel(band.toShort()).toInt()
    }

    @Throws(UnsupportedOperationException::class)
    fun setBandLevel(band: Int, level: Int) {
        Log.d(tag, "setting band " + band + ", level " + level + ", minMax is: " + equalizer!!.bandLevelRange)
        equalizer!!.setBandLevel(band.toShort(), level.toShort())
    }

    fun isBassBoostEnabled(): Boolean {
        return bassBoost!!.enabled
    }

    fun setBassBoostEnabled(isEnabled: Boolean) {
        bassBoost?.enabled = isEnabled
    }

    fun setEqualizerEnabled(isEnabled: Boolean) {
        try {
            equalizer!!.enabled = isEnabled
        } catch (e: NullPointerException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    /**
     * Returns 0 when the bass boost is missing or the read throws.
     */
    fun getBassBoostStrength(): Int {
        try {
            return bassBoost!!.roundedStrength.toInt()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return 0
    }

    /**
     * The strength is set only when the effect reports strength support and is enabled. Every
     * failure is swallowed, and the Int is narrowed with toShort.
     */
    fun setBassBoostStrength(strength: Int) {

        if (bassBoost != null) {
            try {
                if (bassBoost!!.strengthSupported && bassBoost!!.enabled) {
                    try {
                        bassBoost!!.setStrength(strength.toShort())
                    } catch (e: UnsupportedOperationException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }

                }
            } catch (e: Exception) {

            }

        }
    }

    fun isVirtualizerEnabled(): Boolean {
        return virtualizer!!.enabled
    }

    fun setVirtualizerEnabled(isEnabled: Boolean) {
        virtualizer?.enabled = isEnabled
    }

    fun getVirtualizerStrength(): Int {
        return virtualizer!!.roundedStrength.toInt()
    }

    fun setVirtualizerStrength(strength: Int) {

        // Skipped if no virtualizer was created. The strength is only applied while the virtualizer
        // is enabled.
        if (virtualizer?.enabled == true) {
            try {
                Log.d(tag, "setting virtualizer strenght to $strength")
                virtualizer!!.setStrength(strength.toShort())
            } catch (e: Exception) {

            }

        }
    }

    private val defaultBassStrength: Int
        get() = 300

    private val defaultVirtualizerStrength: Int
        get() = 400

    /**
     * False when equalizer creation failed or after finalizeEqualizer.
     */
    fun isEqualizerValid(): Boolean {
        return equalizer != null
    }
    fun getCurrentPreset(): Short {
        return currentPreset
    }
    fun getBandLevelHigh(): Int {
        return bandLevelHigh
    }

    fun getBandLevelLow(): Int {
        return bandLevelLow
    }

    fun getEqualizer(): Equalizer? {
        return equalizer
    }

    fun getPresets(): ArrayList<String?>? {
        return presets
    }
}
