/*
 * Declares shared constants: command and action strings, preference key strings, opaque ARGB
 * colour ints and small integer codes for themes and pages. Nearly all fields are static final.
 * The two default artwork colours are static but not final, so code can reassign them at runtime.
 */
package it.pixel.music.configuration;

public class Parameters {


    public static final String APP_NAME = "Pixel";
    /**
     * Each command and action string's value equals its field name, so senders and receivers
     * should both use the constant so they match.
     */
    public static final String CMDNAME = "CMDNAME";
    public static final String CMDINIT = "CMDINIT";
    public static final String CMDPREVIOUS = "CMDPREVIOUS";
    public static final String CMDNEXT = "CMDNEXT";
    public static final String CMDPLAYALLSHUFFLE = "CMDPLAYALLSHUFFLE";
    public static final String SERVICECMD = "SERVICECMD";
    public static final String CMDNEXT_WIDGET = "CMDNEXT_WIDGET";
    public static final String CMDPREVIOUS_WIDGET = "CMDPREVIOUS_WIDGET";
    public static final String CMDPAUSERESUME_WIDGET = "CMDPAUSERESUME_WIDGET";
    public static final String CMDPAUSERESUME = "CMDPAUSERESUME";
    public static final String CMDREFRESHUI = "CMDREFRESHUI";
    public static final String CMDCLOSE = "CMDCLOSE";
    public static final String SHUTDOWN = "SHUTDOWN";

    public static final String META_CHANGED = "META_CHANGED";
    public static final String FORWARD_30_ACTION = "FORWARD_30_ACTION";
    public static final String REPLAY_30_ACTION = "REPLAY_30_ACTION";
    public static final String REPEAT_ACTION = "REPEAT_ACTION";
    public static final String SHUFFLE_ACTION = "SHUFFLE_ACTION";

    public static final String PLAYSTATE_CHANGED = "PLAYSTATE_CHANGED";
    public static final String TRACK_WENT_TO_NEXT = "TRACK_WENT_TO_NEXT";
    public static final String TRACK_ENDED = "TRACK_ENDED";
    public static final String STOP = "STOP";

    public static final int REFRESH = 1;
    /**
     * Colours are packed as 0xAARRGGBB: 0xFF121212 is opaque with red, green and blue each 0x12
     * (18). Because alpha FF sets the sign bit, these ints are negative in Java.
     */
    public static final int BACKGROUND_DARK = 0xFF121212;
    public static final int BACKGROUND_LIGHT = 0xFFFFFFFF;

    public static final int PAGE_VALUE_FRAGMENT_SONG = 2;

    public static final String THEME_SYSTEM = "THEME_SYSTEM";
    public static final String THEME = "THEME";
    public static final String VIRTUALIZER_VALUE = "VIRTUALIZER_VALUE";
    public static final String BASS_VALUE = "BASS_VALUE";
    public static final String EQUALIZER_APP_VALUE = "EQUALIZER_APP_VALUE";
    public static final String EQUALIZER_PRESET = "EQUALIZER_PRESET";
    public static final String EQUALIZER_FRAGMENT = "EQUALIZER_FRAGMENT";
    public static final String EQUALIZER_BARS_VALUE = "EQUALIZER_BARS_VALUE";
    public static final String EQUALIZER_ENABLED = "EQUALIZER_ENABLED";
    /**
     * Unlike the keys around it, this value is the lowercase "removeads" and not its field name.
     */
    public static final String IN_APP_PURCHASE_VALUE = "removeads";
    public static final String FRAGMENT_PLAYLIST = "it.pixelplayer.fragmentList.GenresFragment";
    public static final String FRAGMENT_GENRES = "it.pixelplayer.fragmentList.PlaylistsFragment";
    public static final String FRAGMENT_DETAIL_ARTIST = "FRAGMENT_DETAIL_ARTIST";
    public static final String FRAGMENT_DETAIL_ALBUM = "FRAGMENT_DETAIL_ALBUM";
    public static final String SHOW_TIPS1 = "SHOW_TIPS1";
    public static final String SHOW_TIPS3 = "SHOW_TIPS3";
    public static final String DEFAULT_FRAGMENT = "DEFAULT_FRAGMENT";
    public static final String UI_MUSIC_PLAYER = "it.pixel.player.frontend.fragments.MusicPlayerFragment";
    public static final String CURRENT_LIBRARY_FRAGMENT = "CURRENT_LIBRARY_FRAGMENT";
    public static final String SEARCH_FRAGMENT = "SEARCH_FRAGMENT";
    public static final String SEARCH_BY_ARTIST = "SEARCH_BY_ARTIST";
    public static final String SHOW_PODCAST_TIPS1 = "SHOW_PODCAST_TIPS1";
    public static final String SHOW_PODCAST_TIPS2 = "SHOW_PODCAST_TIPS2";
    public static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    public static final String APP_VERSION = "APP_VERSION";
    public static final String SEMANTIC_SEARCH = "SEMANTIC_SEARCH";
    public static final String MATERIAL_YOU_COLOR = "MATERIAL_YOU_COLOR";
    /**
     * Both path pieces end with "/", so BASE_PATH + BASE_PATH_ALBUM gives "/.Pixel/album/" and a
     * file name can be appended directly.
     */
    public static final String BASE_PATH = "/.Pixel/";
    public static final String BASE_PATH_ALBUM = "album/";
    /**
     * The value ends with a space, which becomes part of any key built from it.
     */
    public static final String MANAGE_TABS = "MANAGE_TABS ";
    public static final String SEARCH_LIVE = "SEARCH_LIVE";
    /**
     * Not final: these two defaults can be changed at runtime, and code reading them afterwards
     * gets the new value. 0xFF17181A is an opaque near-black and 0xFFF4F4F4 an opaque light grey.
     */
    public static int DEFAULT_ARTWORK_BACKGROUND_COLOR = 0xFF17181A;
    public static int DEFAULT_ARTWORK_BACKGROUND_COLOR_LIGHT = 0xFFF4F4F4;
    /**
     * Theme codes 1 to 3; Preferences.CURRENT_THEME starts at THEME_DARK.
     */
    public static final int THEME_DARK = 1;
    public static final int THEME_LIGHT = 2;
    public static final int THEME_GREY = 3;
    /**
     * Opaque grey with each channel 0x72 (114).
     */
    public static final int DEFAULT_PRIMARY_COLOR = 0xFF727272;
    public static final int BLACK_COLOR_THEME = 0xFF000000;
}
