/*
 * Static helpers for the player service. They broadcast scrobble state and persist per-song play
 * counts to a private file with Java serialization. They also save equalizer, bass and virtualizer
 * settings to default shared preferences and schedule a repeating shutdown alarm. The played-songs
 * list and preference keys written here are the ones PlaybackInfo loads back.
 */
package it.pixel.music.core.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.pixel.music.configuration.Preferences;
import it.pixel.music.core.audio.PixelAudioEffect;
import it.pixel.music.model.CounterItem;
import it.pixel.music.model.audio.Audio;
import it.pixel.music.model.audio.AudioSong;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class ServiceUtility {

    /**
     * Does nothing unless scrobbling is enabled in Preferences and the track is an AudioSong. time
     * is sent as the state extra; play() passes 0.
     */
    static void scrobbleAction(Context ctx, Audio track, long time) {
        if (Preferences.SCROBBLE_LASTFM) {
            if (track instanceof AudioSong) {
                Intent scrobbleIntent = new Intent("com.adam.aslfms.notify.playstatechanged");
                // The scrobbler reads the state and the duration as ints.
                scrobbleIntent.putExtra("state", (int) time);
                scrobbleIntent.putExtra("app-name", "Pixel");
                scrobbleIntent.putExtra("app-package", ctx.getPackageName());
                AudioSong song = (AudioSong) track;

                scrobbleIntent.putExtra("artist", song.getArtist());
                scrobbleIntent.putExtra("album", song.getAlbum());
                scrobbleIntent.putExtra("track", song.getName());
                // The duration is divided by 1000, e.g. 215000 becomes 215; zero or negative
                // durations send 0.
                long duration = track.getDuration();
                scrobbleIntent.putExtra("duration",
                        (int) (duration > 0 ? duration / 1000 : 0));// in seconds

                ctx.sendBroadcast(scrobbleIntent);
            }
        }
    }

    /**
     * Null or empty lists are skipped, so an earlier file is kept rather than cleared. The whole
     * list is written in one object to the app's private "data" directory, and write errors are
     * only printed.
     */
    static void savePlayedSongsList(Context context, List<CounterItem> playedSongsList) {
        if (!(playedSongsList == null || playedSongsList.isEmpty())) {
            File fi = new File(context.getDir("data", Context.MODE_PRIVATE), "played_songs");

            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fi))) {
                out.writeObject(playedSongsList);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null when the file is missing or cannot be read or cast; callers must handle that,
     * as initMusicalData does by creating an empty list.
     */
    public static List<CounterItem> loadPlayedSongsList(Context context) {
        File fi = new File(context.getDir("data", Context.MODE_PRIVATE), "played_songs");
        List<CounterItem> l = null;
        if (fi.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fi))) {
                l = (List<CounterItem>) in.readObject();
            } catch (Exception e) {
                Log.e("", "error loading data");
            }
        }
        return l;
    }

    /**
     * Only songs are counted. The lookup relies on CounterItem equality: a match has its counter
     * incremented, otherwise the new item starts at 1.
     */
    static void addTracksToPlayedSongs(List<CounterItem> playedSongsList, Audio audio) {
        if (audio instanceof AudioSong) {
            AudioSong song = (AudioSong) audio;
            CounterItem counterItem = new CounterItem(song);
            if (playedSongsList.contains(counterItem)) {
                playedSongsList.get(playedSongsList.indexOf(counterItem)).increment();
            } else {
                counterItem.setCounter(1);
                playedSongsList.add(counterItem);
            }
        }
    }

    /**
     * Saves nothing when there is no effect or its equalizer is not valid; otherwise the preset
     * and enabled flag are always written.
     */
    public static void saveEqualizerData(PixelAudioEffect audioEffect, Context context){
        if(audioEffect != null && audioEffect.isEqualizerValid()){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                short savedPreset = audioEffect.getCurrentPreset();
                editor.putInt("EQUALIZER_PRESET", savedPreset);
                try {
                    // Bar values are stored only for the custom preset, the one after the
                    // device's. After an exception, the preset and enabled flag are still saved.
                    if (savedPreset == audioEffect.getNumberOfPresets()) {
                        editor.putString("EQUALIZER_BARS_VALUE", audioEffect.getBarValues());
                    }
                    editor.putInt("VIRTUALIZER_VALUE", audioEffect.getVirtualizerStrength());
                    editor.putInt("BASS_VALUE", audioEffect.getBassBoostStrength());
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                editor.putBoolean("EQUALIZER_ENABLED", audioEffect.isEnabled());

            editor.apply();
        }
    }

    /**
     * The delay and the interval are both 1000*60*2 = 120000 ms, two minutes. The first alarm
     * fires about two minutes from now in wall-clock time and wakes the device, and inexact
     * repetition lets the system shift the timing.
     */
    static void scheduleShutdown(AlarmManager alarmManager, PendingIntent pendingIntent) {
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + (1000 * 60 * 2), (1000 * 60 * 2), pendingIntent);
    }

}
