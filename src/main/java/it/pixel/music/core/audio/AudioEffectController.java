/*
 * Wraps an Android Equalizer, BassBoost and Virtualizer attached to one audio session, and reads
 * and writes their settings, partly from the app's shared preferences. The constructor creates the
 * equalizer first. Only when that succeeds does it create the other two effects, list the preset
 * names and read the band range. Most other methods then use the equalizer without a null check,
 * so callers are expected to test isEqualizerAvailable first. Band levels move between the
 * equalizer and a "level/level/.../" string: bandLevelsToString produces it and loadBands parses
 * it back from the EQUALIZER_BARS_VALUE preference. release frees the native effects and clears
 * the equalizer reference.
 */
package it.pixel.music.core.audio;

import preferences.PreferenceFiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import numbers.NumberParser;

public final class AudioEffectController {

    public BassBoost bassBoost;

    /**
     * Upper bound of band levels, set by the constructor; it stays 0 if reading the range fails or
     * no equalizer was created.
     */
    public int maxBandLevel;

    public int minBandLevel;

    /**
     * Names of the equalizer presets in preset order, with null names skipped; it stays null when
     * no equalizer was created.
     */
    public ArrayList presetNames;

    /**
     * Last index accepted by usePreset or passed to loadBands; it may equal the preset count,
     * which usePreset records without applying a preset.
     */
    public short presetIndex;

    public Virtualizer virtualizer;

    public Equalizer equalizer;

    public AudioEffectController(int audioSessionId, boolean isEnabled) {
        super();
        if (this.equalizer != null) {
            this.equalizer.release();
            this.equalizer = null;
        }
        try {
            // Priority 0 and the given session attach the equalizer to that session. Any failure,
            // errors included, leaves the field null and the constructor returns, so no bass boost
            // or virtualizer is created either.
            this.equalizer = new Equalizer(0, audioSessionId);
        } catch (Throwable ignored) {
        }
        if (this.equalizer == null) return;

        short numberOfPresets = (short) (this.equalizer != null ? this.equalizer.getNumberOfPresets() : 0);
        this.presetNames = new ArrayList();
        for (int i = 0; i < numberOfPresets; i++) {
            if (this.equalizer != null) {
                String s = this.equalizer.getPresetName((short) i);
                if (s != null) {
                    this.presetNames.add(s);
                }
            }
        }
        if (this.equalizer != null) {
            // All three effects start in the same on/off state given by isEnabled.
            this.equalizer.setEnabled(isEnabled);
        }
        if (this.bassBoost == null) {
            try {
                this.bassBoost = new BassBoost(0, audioSessionId);
                this.bassBoost.setEnabled(isEnabled);
            } catch (Exception ignored) {
            }
        }
        if (this.virtualizer == null) {
            try {
                this.virtualizer = new Virtualizer(0, audioSessionId);
                this.virtualizer.setEnabled(isEnabled);
            } catch (Exception ignored) {
            }
        }

        try {
            // getBandLevelRange returns {min, max}, so index 1 is the maximum; a failure is
            // recorded and both fields keep 0.
            this.maxBandLevel = this.equalizer.getBandLevelRange()[1];
            this.minBandLevel = this.equalizer.getBandLevelRange()[0];
        } catch (Throwable th) {
            FirebaseCrashlytics.getInstance().recordException(th);
        }
    }

    public final int getBandLevel(int band) {
        // Narrows band to short as the Equalizer API takes it; requires an equalizer to have been
        // created.
        return this.equalizer.getBandLevel((short) band);
    }

    public final boolean isEqualizerAvailable() {
        return equalizer != null;
    }

    public final void release() {
        if (equalizer != null) {
            // Nulling the equalizer makes isEqualizerAvailable false afterwards; bassBoost and
            // virtualizer keep their references after release.
            equalizer.release();
            equalizer = null;
        }

        if (bassBoost != null)
            bassBoost.release();
        if (virtualizer != null)
            virtualizer.release();
    }

    public final String bandLevelsToString() {
        String s = "";
        try {
            // Each level is followed by a slash, so three bands at 300, 0 and -200 give
            // "300/0/-200/"; on failure the string built so far is returned.
            short numberOfBands = this.equalizer.getNumberOfBands();
            for (int i = 0; i < numberOfBands; i++) {
                s = s + String.valueOf(getBandLevel(i)) + "/";
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return s;
    }

    public final boolean isEqualizerEnabled() {
        return equalizer.getEnabled();
    }

    public final void restoreFromPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferenceFiles.getFileName(context), Context.MODE_PRIVATE);

        try {
            // The two extra effects are switched on only when the equalizer itself is available
            // and enabled; any exception here skips both strength steps and is recorded.
            if (isEqualizerAvailable() && isEqualizerEnabled()) {
                virtualizer.setEnabled(true);
                if (bassBoost != null)
                    bassBoost.setEnabled(true);
            }
            // When nothing is stored, the strengths default to 400 for the virtualizer and 300 for
            // bass boost; each setter ignores the value unless its effect is enabled.
            setVirtualizerStrength(prefs.getInt("VIRTUALIZER_VALUE", 400));
            setBassStrength(prefs.getInt("BASS_VALUE", 300));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void setBandLevel(int band, int level) {
        StringBuilder sb = new StringBuilder();
        sb.append("setting band ");
        sb.append(band);
        sb.append(", level ");
        sb.append(level);
        sb.append(", minMax is: ");
        sb.append(this.equalizer.getBandLevelRange());
        Log.d("AudioEffect", sb.toString());
        // Both values are narrowed to short; the log call has no effect on the level that is set.
        this.equalizer.setBandLevel((short) band, (short) level);
    }

    public final void setBassStrength(int strength) {
        if (this.bassBoost != null) {
            try {
                // Strength is applied only when the device reports it supported and the effect is
                // enabled. The value is narrowed to short, and any exception other than
                // UnsupportedOperationException is silently dropped.
                if (this.bassBoost.getStrengthSupported() && this.bassBoost.getEnabled()) {
                    try {
                        this.bassBoost.setStrength((short) strength);
                    } catch (UnsupportedOperationException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    public final boolean usePreset(int index) {
        try {
            // Accepts 0 through the preset count inclusive. With 10 presets, 0 to 9 apply that
            // preset, 10 is stored in presetIndex with the current bands left as they are, and -1
            // or 11 change nothing. The method returns false only when an equalizer call throws.
            if (this.equalizer != null && index >= 0 && index <= this.equalizer.getNumberOfPresets() && this.equalizer.getNumberOfPresets() != 0) {
                this.presetIndex = (short) index;
                if (index != this.equalizer.getNumberOfPresets()) {
                    this.equalizer.usePreset(this.presetIndex);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    public final void loadBands(Context context, int presetIndex) {
        this.presetIndex = (short) presetIndex;
        // band levels are stored as "level/level/.../", one entry per band
        String bands = context.getSharedPreferences(PreferenceFiles.getFileName(context), Context.MODE_PRIVATE).getString("EQUALIZER_BARS_VALUE", "");

        Collection collection;
        Pattern compile = Pattern.compile("/");
        Matcher matcher = compile.matcher(bands);
        // Without any slash the whole string becomes one part, so an empty preference gives a
        // single empty part.
        if (!matcher.find()) {
            collection = android.support.v4.media.CollectionHelpers.listOf(((CharSequence) bands).toString());
        } else {
            ArrayList arrayList = new ArrayList(10);
            int start = 0;
            // A trailing slash leaves an empty last part: "300/0/-200/" splits into "300", "0",
            // "-200" and "".
            do {
                CharSequence charSequence = (CharSequence) bands;
                Object part = charSequence.subSequence(start, matcher.start()).toString();
                arrayList.add(part);
                start = matcher.end();
            } while (matcher.find());
            CharSequence charSequence2 = (CharSequence) bands;
            Object lastPart = charSequence2.subSequence(start, bands.length()).toString();
            arrayList.add(lastPart);
            collection = arrayList;
        }
        String[] parts = (String[]) collection.toArray(new String[0]);
        Equalizer equalizer = this.equalizer;
        // Levels are applied only when there are at least as many parts as equalizer bands;
        // otherwise every stored level is ignored.
        if (equalizer.getNumberOfBands() <= parts.length) {
            int length = parts.length;
            for (int band = 0; band < length; band++) {
                try {
                    // Each part is parsed and applied in its own try. A part that parses to null
                    // is skipped, and a failure on one band is recorded without stopping the rest.
                    Number level = NumberParser.parseOrNull(parts[band]);
                    if (level != null) {
                        setBandLevel(band, level.intValue());
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    public final void setVirtualizerStrength(int strength) {
        // Requires a created virtualizer; the strength is applied only while it is enabled, and
        // any failure from setStrength is dropped.
        if (virtualizer.getEnabled()) {
            try {
                Log.d("AudioEffect", "setting virtualizer strenght to " + strength);
                virtualizer.setStrength((short) strength);
            } catch (Exception ignored) {}
        }
    }
}
