/*
 * Stores a song's membership in a playlist together with a copy of the song's own fields, so the
 * row itself holds the title, artist, album, file path and duration. The static save methods turn
 * AudioSong objects into rows through PlaylistManager.convertList and write them with the
 * application's shared DaoSession. The getters and setters are what PlaylistAudioDao binds and
 * reads, column by column.
 */
package it.pixel.music.model.persist;

import android.content.Context;

import it.pixel.music.core.manager.PlaylistManager;
import it.pixel.music.core.podcast.PixelDAO;
import it.pixel.music.model.audio.AudioSong;
import it.pixel.utils.library.Utils;

import java.util.Collections;
import java.util.List;

/**
 * One row of PLAYLIST_AUDIO, a song of an app playlist. key is "<audioId>_<playlistId>"
 * (PlaylistManager.convert), so a song is at most once in a playlist; index is its position.
 */
public class PlaylistAudio {

    /**
     * Primary key, built from the audio id and the playlist id, so adding song 42 to playlist 7
     * again produces key 42_7 once more and replaces that row.
     */
    private String key;
    private String url;
    private long duration;
    private long id;
    /**
     * Position of the song inside its playlist, stored in a NOT NULL column.
     */
    private long index;
    private long playlistId;
    private long artistId;
    private String name;
    private String artist;
    private String album;
    private long albumId;
    private long lastEdit;

    public PlaylistAudio() {
    }

    /**
     * The parameter order is the column order, which PlaylistAudioDao.readEntity relies on when it
     * passes cursor values by position.
     */
    public PlaylistAudio(String key, String url, long duration, long id, long index, long playlistId, long artistId, String name, String artist, String album, long albumId, long lastEdit) {
        this.key = key;
        this.url = url;
        this.duration = duration;
        this.id = id;
        this.index = index;
        this.playlistId = playlistId;
        this.artistId = artistId;
        this.name = name;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
        this.lastEdit = lastEdit;
    }

    /**
     * Adds the song at the end of the playlist; a song already in it moves to the end.
     */
    public static void save(Context context, AudioSong audio, long playlistId) {
        // Wraps the song in a one-element list so both overloads share one write path.
        save(context, Collections.singletonList(audio), playlistId);
    }

    /**
     * Adds the songs, in list order, at the end of the playlist.
     */
    public static void save(Context context, List<AudioSong> audios, long playlistId) {
        // Reads the playlist's row count before writing and passes it to convertList along with
        // the songs and the playlist id.
        long size = PixelDAO.getPlaylistSize(context, playlistId);
        // insertOrReplaceInTx writes every converted row in one transaction; a row whose key
        // already exists is overwritten instead of causing a primary key conflict.
        Utils.getApplication(context.getApplicationContext()).getDaoSession().getPlaylistAudioDao()
                .insertOrReplaceInTx(PlaylistManager.convertList(audios, playlistId, size));
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getLastEdit() {
        return lastEdit;
    }

    public void setLastEdit(long lastEdit) {
        this.lastEdit = lastEdit;
    }
}
