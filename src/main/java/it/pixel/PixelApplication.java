package it.pixel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import it.pixel.music.configuration.Parameters;
import it.pixel.music.configuration.Preferences;
import it.pixel.music.controller.DataHolder;
import it.pixel.music.core.manager.PlaylistManager;
import it.pixel.music.model.persist.DaoMaster;
import it.pixel.music.model.persist.DaoSession;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's process: opens the database, holds the loaded music library, and loads the saved
 * settings into the static Preferences at start, and the settings screen's again on each change.
 */
public class PixelApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    private DaoSession daoSession;
    private final DataHolder dataHolder = new DataHolder();

    @Override
    public void onCreate() {
        super.onCreate();
        daoSession = DaoMaster.newDevSession(this, "pixel-db");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        loadPreferences(preferences);
        preferences.registerOnSharedPreferenceChangeListener(this);
        // one-time import of the device's playlists; it waits for the storage permission
        PlaylistManager.migratePlaylist(this);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public DataHolder getDataHolder() {
        return dataHolder;
    }

    /**
     * The library is read again from the media library on the next DataHolder.init.
     */
    public void resetData() {
        dataHolder.resetData();
    }

    /**
     * A change on the settings screen takes effect at once.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        loadSettings(preferences);
    }

    /**
     * Copies the saved settings into Preferences, under the keys their writers use (the settings
     * screen, the library screens, the colour picker, the tips). A missing key keeps the current
     * value.
     */
    private static void loadPreferences(SharedPreferences preferences) {
        Preferences.PRIMARY_COLOR = preferences.getInt("PRIMARY_COLOR", Preferences.PRIMARY_COLOR);
        loadSettings(preferences);
        Preferences.SHOW_TIPS1 = preferences.getBoolean(Parameters.SHOW_TIPS1, Preferences.SHOW_TIPS1);
        Preferences.SONG_ORDERBY = preferences.getString("SONG_ORDERBY", Preferences.SONG_ORDERBY);
        Preferences.ALBUM_ORDERBY = preferences.getString("ALBUM_ORDERBY", Preferences.ALBUM_ORDERBY);
        Preferences.ARTIST_ORDERBY = preferences.getString("ARTIST_ORDERBY", Preferences.ARTIST_ORDERBY);
        Preferences.FRAGMENT_ARTIST_LIST = preferences.getBoolean("FRAGMENT_ARTIST_LIST", Preferences.FRAGMENT_ARTIST_LIST);
        Preferences.FOLDER_SORT = preferences.getInt("FOLDERS_SORT", Preferences.FOLDER_SORT);
        Preferences.CURRENT_PATH = preferences.getString("CURRENT_FOLDER_PATH", Preferences.CURRENT_PATH);
        Set<String> tabs = preferences.getStringSet(Parameters.MANAGE_TABS, null);
        if (tabs != null) {
            // a copy: the set SharedPreferences returns must not be changed
            Preferences.SELECTED_FRAGMENT = new HashSet<>(tabs);
        }
    }

    /**
     * The keys of the settings screen (xml/setting). While the theme follows the system, the
     * activity sets CURRENT_THEME and the saved choice waits.
     */
    private static void loadSettings(SharedPreferences preferences) {
        Preferences.THEME_SYSTEM = preferences.getBoolean(Parameters.THEME_SYSTEM, Preferences.THEME_SYSTEM);
        // list settings are saved as text
        if (!Preferences.THEME_SYSTEM) {
            Preferences.CURRENT_THEME = Integer.parseInt(preferences.getString(Parameters.THEME, String.valueOf(Preferences.CURRENT_THEME)));
        }
        Preferences.CURRENT_TRANSITION = Integer.parseInt(preferences.getString("CURRENT_TRANSITION", String.valueOf(Preferences.CURRENT_TRANSITION)));
        Preferences.EQUALIZER_APP_VALUE = Integer.parseInt(preferences.getString(Parameters.EQUALIZER_APP_VALUE, String.valueOf(Preferences.EQUALIZER_APP_VALUE)));
        Preferences.MEDIA_BUTTON_ENABLED = preferences.getBoolean("MEDIA_BUTTON_ENABLED", Preferences.MEDIA_BUTTON_ENABLED);
        Preferences.SCROBBLE_LASTFM = preferences.getBoolean("SCROBBLE_LASTFM", Preferences.SCROBBLE_LASTFM);
        Preferences.AUTO_DOWNLOAD_ARTWORK = preferences.getBoolean("AUTO_DOWNLOAD_ARTWORK", Preferences.AUTO_DOWNLOAD_ARTWORK);
        Preferences.FILTER_SONG = preferences.getBoolean("FILTER_SONG", Preferences.FILTER_SONG);
        Preferences.FOLDERS_FILTER = preferences.getBoolean("FOLDERS_FILTER", Preferences.FOLDERS_FILTER);
        Preferences.MERGE_ALBUMS = preferences.getBoolean("MERGE_ALBUMS", Preferences.MERGE_ALBUMS);
    }
}
