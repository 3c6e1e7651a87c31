package it.pixel.music.model;

import android.content.Context;

import it.pixel.music.core.podcast.PixelDAO;
import it.pixel.music.model.persist.AlbumImage;

/**
 * An album of the device's media library; key is MediaStore's ALBUM_KEY.
 */
public class Album {
    private long id;
    private String name;
    private String artist;
    private String key;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The artwork saved for the album (downloaded or chosen), otherwise the media library's album
     * art.
     */
    public String getAlbumPath(Context context) {
        AlbumImage albumImage = PixelDAO.getAlbumImage(context, id);
        return albumImage != null ? albumImage.getPath() : getAlbumArtUri(id);
    }

    /**
     * The media library's album art of an album, e.g. "content://media/external/audio/albumart/7".
     */
    public static String getAlbumArtUri(long albumId) {
        return "content://media/external/audio/albumart/" + albumId;
    }
}
