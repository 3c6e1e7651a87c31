package it.pixel.music.model.audio;

import android.content.Context;

import it.pixel.music.core.podcast.PixelDAO;
import it.pixel.music.model.Album;
import it.pixel.music.model.persist.AlbumImage;

/**
 * A song of the device's media library; id, albumId and artistId are MediaStore ids and url is
 * the file path.
 */
public class AudioSong extends Audio {
    private static final long serialVersionUID = 1L;

    private String name;
    private String artist;
    private String album;
    private long albumId;
    private long artistId;
    private long lastEdit;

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

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    /**
     * MediaStore DATE_MODIFIED of the file, in seconds.
     */
    public long getLastEdit() {
        return lastEdit;
    }

    public void setLastEdit(long lastEdit) {
        this.lastEdit = lastEdit;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSecondTitle() {
        return artist;
    }

    public String getThirdTitle() {
        return album;
    }

    /**
     * The image set on the song, otherwise the album art of the media library.
     */
    @Override
    public String getImageUrl() {
        return imageUrl != null ? imageUrl : Album.getAlbumArtUri(albumId);
    }

    /**
     * The artwork saved for the album (downloaded or chosen), otherwise getImageUrl().
     */
    public String getImageUrl(Context context) {
        AlbumImage albumImage = PixelDAO.getAlbumImage(context, albumId);
        return albumImage != null ? albumImage.getPath() : getImageUrl();
    }
}
