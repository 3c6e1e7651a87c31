/*
 * Caches the device music library as song, album, artist and genre lists read through MusicLoader.
 * init starts a background load only while the loaded flag is false. The lists are filled on an IO
 * coroutine, the flag is then set, and a DATA_LOADED MessageEvent is posted on the main thread.
 * resetData only clears the flag, so the next init reloads the library while the old lists stay
 * readable until they are replaced.
 */
package it.pixel.music.controller

import android.content.ContentResolver
import it.pixel.events.EventConstants
import it.pixel.events.MessageEvent
import it.pixel.music.core.manager.MusicLoader
import it.pixel.music.model.Album
import it.pixel.music.model.Artist
import it.pixel.music.model.Genre
import it.pixel.music.model.audio.AudioSong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class DataHolder {
    var audioSongList: List<AudioSong>? = null
        private set
    var artistList: List<Artist>? = null
        private set
    var albumList: List<Album>? = null
        private set
    var genreList: List<Genre>? = null
        private set


    private var isDataLoaded: Boolean = false

    // Loads the library in the background, then notifies the UI on the main thread
    private fun loadMusicData(contentResolver: ContentResolver) {
        CoroutineScope(Dispatchers.IO).launch {
            loadMusic(contentResolver)
            isDataLoaded = true
            withContext(Dispatchers.Main) {
                notifyUI()
            }

        }
    }

    fun init(contentResolver: ContentResolver) {
        if (!isDataLoaded) {
            loadMusicData(contentResolver)
        }
    }

    /**
     * Each list is assigned as soon as its own query returns, so a reader during loading may see
     * songs filled while the later lists are still null or left from a previous load.
     */
    private fun loadMusic(contentResolver: ContentResolver) {
        initDataSong(contentResolver)
        initDataAlbum(contentResolver)
        initDataArtist(contentResolver)
        initDataGenre(contentResolver)

    }

    private fun notifyUI() {
        EventBus.getDefault().post(MessageEvent(EventConstants.DATA_LOADED))
    }

    /**
     * Public, so a caller can refresh only the song list without touching the loaded flag or
     * posting an event.
     */
    fun initDataSong(contentResolver: ContentResolver) {
        audioSongList = MusicLoader.getSongs(contentResolver)
    }

    fun initDataAlbum(contentResolver: ContentResolver) {
        albumList = MusicLoader.getAlbums(contentResolver)
    }

    fun initDataArtist(contentResolver: ContentResolver) {
        artistList = MusicLoader.getArtists(contentResolver)
    }

    private fun initDataGenre(contentResolver: ContentResolver) {
        genreList = MusicLoader.getGenres(contentResolver)
    }

    fun resetData() {
        isDataLoaded = false
    }
}
