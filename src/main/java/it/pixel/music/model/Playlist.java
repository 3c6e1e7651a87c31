package it.pixel.music.model;

/**
 * A playlist of the device's media library (imported once into the app's own playlists).
 */
public class Playlist {
    private final long id;
    private final String name;

    public Playlist(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
