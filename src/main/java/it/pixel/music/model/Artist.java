package it.pixel.music.model;

/**
 * An artist of the device's media library.
 */
public class Artist {
    private long id;
    private String name;
    private Integer albumNumbers;
    /**
     * Set once an image fetch was started for this artist, so it runs at most once per load.
     */
    private boolean loadedArtwork;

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

    public Integer getAlbumNumbers() {
        return albumNumbers;
    }

    public void setAlbumNumbers(Integer albumNumbers) {
        this.albumNumbers = albumNumbers;
    }

    public boolean isLoadedArtwork() {
        return loadedArtwork;
    }

    public void setLoadedArtwork(boolean loadedArtwork) {
        this.loadedArtwork = loadedArtwork;
    }
}
