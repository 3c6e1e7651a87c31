package it.pixel.music.model;

/**
 * A genre of the device's media library. count stays null until the list counts its songs.
 */
public class Genre {
    private long id;
    private String name;
    private Integer count;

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

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
