package it.pixel.music.model.radio;

/**
 * A subgenre of the radio genre list; its title is the search keyword.
 */
public class RadioGenre {
    private final String title;

    public RadioGenre(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
