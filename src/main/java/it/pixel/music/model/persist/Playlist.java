package it.pixel.music.model.persist;

/**
 * One row of PLAYLIST, a playlist of the app. count is not a column: it stays null until the list
 * screen sets it.
 */
public class Playlist {

    private Long id;
    private String name;
    private Long count;

    public Playlist() {
    }

    public Playlist(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }
}
