/*
 * Plain data holder for one row of the PLAYLIST_AUDIO table, identified by a string key.
 * PlaylistAudioOldDao builds it through the full constructor, or fills it through the setters,
 * when reading a cursor. It reads the entity back through the getters when binding insert or
 * update statements. The field order matches the table's column order, and key alone is the
 * primary key.
 */
package it.pixel.music.model.persist.legacy;

public class PlaylistAudioOld {

    /**
     * Primary key; it must be set before insert, because the column is NOT NULL and no key is
     * generated for it.
     */
    private String key;
    /**
     * url and duration are protected while the other fields are private, so subclasses and classes
     * in this package can reach them without the getters.
     */
    protected String url;
    protected long duration;
    private long id;
    private long index;
    private long playlistId;
    private long artistId;
    private String name;
    private String artist;
    private String album;
    private long albumId;
    private long lastEdit;

    /**
     * Leaves every string null and every number 0 until the setters run.
     */
    public PlaylistAudioOld() {
    }

    /**
     * Arguments follow the column order, which PlaylistAudioOldDao.readEntity relies on when it
     * passes cursor columns by position.
     */
    public PlaylistAudioOld(String key, String url, long duration, long id, long index, long playlistId, long artistId, String name, String artist, String album, long albumId, long lastEdit) {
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

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public long getArtistId() {
        return artistId;
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public long getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public long getLastEdit() {
        return lastEdit;
    }

    public String getName() {
        return name;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public String getUrl() {
        return url;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastEdit(long lastEdit) {
        this.lastEdit = lastEdit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
