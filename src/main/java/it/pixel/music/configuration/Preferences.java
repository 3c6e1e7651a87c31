/*
 * Holds app-wide settings as mutable public static fields initialised to defaults; any code can
 * read or overwrite them, and values last only for the life of the process. The sort-order fields
 * are MediaStore column names, combined with ", " where a second key is needed.
 */
package it.pixel.music.configuration;

import android.provider.MediaStore;

import it.pixel.ui.activity.PixelMainActivity;

import java.util.Set;

public class Preferences {

    public static Class<PixelMainActivity> CLASS_LAUNCH = PixelMainActivity.class;

    /**
     * Opaque ARGB colour with red 0x00, green 0x96 (150) and blue 0x88 (136).
     */
    public static int PRIMARY_COLOR = 0xFF009688;

    public static int CURRENT_THEME = Parameters.THEME_DARK;

    /**
     * Has no default: it stays null until assigned, as does SELECTED_FRAGMENT.
     */
    public static String CURRENT_PATH;

    public static boolean SCROBBLE_LASTFM = true;

    public static boolean MEDIA_BUTTON_ENABLED = true;

    public static int CURRENT_TRANSITION = 6;
    public static int FOLDER_SORT = 0;
    /**
     * These are boxed Booleans, so they can hold null, and unboxing a null one in a condition
     * throws a NullPointerException.
     */
    public static Boolean THEME_SYSTEM = false;
    public static Boolean MATERIAL_VIEW_TINT = true;
    public static int EQUALIZER_APP_VALUE = 1;
    public static boolean MERGE_ALBUMS = true;

    public static String SONG_ORDERBY = MediaStore.Audio.Media.TITLE;
    public static String ALBUM_ORDERBY = MediaStore.Audio.Albums.ALBUM;
    public static String ARTIST_ORDERBY = MediaStore.Audio.Artists.ARTIST;
    /**
     * Builds an ORDER BY string such as "album, track", sorting genre members first by album and
     * then by track number within each album.
     */
    public static String GENRE_ORDERBY = MediaStore.Audio.Genres.Members.ALBUM + ", " + MediaStore.Audio.Genres.Members.TRACK;
    public static String INSONG_ORDERBY = MediaStore.Audio.Media.ALBUM + ", " + MediaStore.Audio.Media.TRACK;
    public static boolean FRAGMENT_ARTIST_LIST = false;
    public static boolean HEADPHONES_OPTION_ON = true;
    public static boolean SHOW_TIPS1 = false;
    public static boolean AUTO_DOWNLOAD_ARTWORK = false;
    public static boolean FOLDERS_FILTER = true;
    public static boolean FILTER_SONG = true;
    public static Set<String> SELECTED_FRAGMENT;

    /**
     * Base URLs of the remote services, each ending with "/". Runs and tests can point them at
     * another server.
     */
    public static String RADIO_BROWSER_URL = "https://all.api.radio-browser.info/";
    public static String SHOUTCAST_URL = "http://api.shoutcast.com/";
    public static String SHOUTCAST_YP_URL = "http://yp.shoutcast.com/";
    public static String LASTFM_URL = "http://ws.audioscrobbler.com/";
    public static String DISCOGS_URL = "https://api.discogs.com/";
    public static String LYRICS_URL = "http://www.songlyrics.com/";
    public static String LYRICS_WIKIA_URL = "http://lyrics.wikia.com/";

}
