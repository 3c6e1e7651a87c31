/*
 * Holds one saved queue entry as plain fields, one per column, that QueueItemDao binds into and
 * reads from the QUEUE_ITEM table. The boxed key and date and the string fields map to columns
 * that accept NULL. The primitive fields map to NOT NULL columns and are stored as 0 or false when
 * they were never set.
 */
package it.pixel.music.model.persist;

/**
 * One row of QUEUE_ITEM, the saved play queue. key is the row's own auto key, so the same song can
 * be queued twice, and rows come back in insertion order; id is the audio's id.
 */
public class QueueItem {

    /**
     * Null until the item is inserted; the DAO then fills it with the new row id.
     */
    private Long key;
    private long id;
    private int audioType;
    private long duration;
    private String url;
    private long artistId;
    private String title;
    private String author;
    private String album;
    private long albumId;
    private long lastEdit;
    private String imageUrl;
    private String description;
    private String podcastTitle;
    /**
     * Boxed so an absent date stays NULL in the DATE column instead of becoming 0.
     */
    private Long date;
    private int type;
    /**
     * Stored as 1 or 0 in the SPREAKER column.
     */
    private boolean spreaker;

    /**
     * QueueItemDao.readEntity creates an empty item with this constructor and then fills every
     * field through the setters.
     */
    public QueueItem() {
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 11 for a song.
     */
    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPodcastTitle() {
        return podcastTitle;
    }

    public void setPodcastTitle(String podcastTitle) {
        this.podcastTitle = podcastTitle;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    /**
     * -77 for a radio.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSpreaker() {
        return spreaker;
    }

    public void setSpreaker(boolean spreaker) {
        this.spreaker = spreaker;
    }
}
