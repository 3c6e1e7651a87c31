/*
 * String keys used as the message of event objects. Each constant's value equals its own name.
 * DataHolder posts DATA_LOADED inside a MessageEvent once the library lists are filled.
 */
package it.pixel.events

object EventConstants {
    const val UI_LIBRARY_MUSIC_RELOAD = "UI_LIBRARY_MUSIC_RELOAD"
    const val LIBRARY_MUSIC_SCAN_RELOAD = "LIBRARY_MUSIC_SCAN_RELOAD"
    const val RELOAD_PLAYLIST = "RELOAD_PLAYLIST"
    const val KILL_MAIN_ACTIVITY = "KILL_MAIN_ACTIVITY"

    const val SERVICE_CONNECTED = "SERVICE_CONNECTED"
    const val BOTTOM_PLAYER_SHOWN = "BOTTOM_PLAYER_SHOWN"
    const val BOTTOM_PLAYER_HIDDEN = "BOTTOM_PLAYER_HIDDEN"

    const val REFRESH_FAVORITES_RADIO = "REFRESH_FAVORITES_RADIO"
    const val REFRESH_FOLDER_UI = "REFRESH_FOLDER_UI"
    const val DATA_LOADED = "DATA_LOADED"
    const val SONG_PLAYED_STATE_CHANGED = "SONG_PLAYED_STATE_CHANGED"
}
