package it.pixel.ui.activity.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

import it.pixel.R;
import it.pixel.music.configuration.Parameters;
import it.pixel.music.configuration.Preferences;

public class TipUtils {

    /**
     * Shows the player's tip once, above the play button (target), in the player's colour: a long
     * press on it lists radio stations of the playing artist. Preferences.SHOW_TIPS1 records that
     * the tip was shown and is saved under Parameters.SHOW_TIPS1.
     */
    public static void showMusicPlayerFragmentTips(Activity activity, View target, int color) {
        if (activity == null || Preferences.SHOW_TIPS1) return;
        Preferences.SHOW_TIPS1 = true;
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(Parameters.SHOW_TIPS1, true).apply();
        Snackbar.make(target, R.string.tip_music_player, Snackbar.LENGTH_LONG)
                .setAnchorView(target)
                .setBackgroundTint(color)
                .setTextColor(Color.WHITE)
                .show();
    }
}
