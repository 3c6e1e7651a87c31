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
 * settings into the static Preferences at start.
 */
public class PixelApplication extends Application {

    private DaoSession daoSession;
    private final DataHolder dataHolder = new DataHolder();

    @Override
    public void onCreate() {
        super.onCreate();
        daoSession = DaoMaster.newDevSession(this, "pixel-db");
        loadPreferences(PreferenceManager.getDefaultSharedPreferences(this));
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
     * Copies the saved settings into Preferences, under the keys their writers use (the settings
     * screen, the library screens, the colour picker, the tips). A missing key keeps the current
     * value.
     */
    private static void loadPreferences(SharedPreferences preferences) {
        Preferences.PRIMARY_COLOR = preferences.getInt("PRIMARY_COLOR", Preferences.PRIMARY_COLOR);
        // list settings are saved as text
        Preferences.CURRENT_THEME = Integer.parseInt(preferences.getString(Parameters.THEME, String.valueOf(Preferences.CURRENT_THEME)));
        Preferences.EQUALIZER_APP_VALUE = Integer.parseInt(preferences.getString(Parameters.EQUALIZER_APP_VALUE, String.valueOf(Preferences.EQUALIZER_APP_VALUE)));
        Preferences.THEME_SYSTEM = preferences.getBoolean(Parameters.THEME_SYSTEM, Preferences.THEME_SYSTEM);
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
}
