package it.pixel.music.model.persist;

import android.content.Context;

import it.pixel.music.core.podcast.PixelDAO;

/**
 * One row of ARTIST_IMAGE: the picture found for an artist, keyed by the artist's name.
 */
public class ArtistImage {

    private String name;
    private String image;

    public ArtistImage(String name, String image) {
        this.name = name;
        this.image = image;
    }

    /**
     * Stores this image, replacing any earlier one of the same artist.
     */
    public void save(Context context) {
        PixelDAO.saveArtistImage(context, this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The picture's URL, or ImageFetcher's "no artwork found" marker.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
