package it.pixel.music.model.audio;

/**
 * A podcast episode in the queue (the player shows its description).
 */
public class AudioPodcast extends Audio {
    private static final long serialVersionUID = 1L;

    private String title;
    private String author;
    private String description;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSecondTitle() {
        return author;
    }

    /**
     * The episode's description, as HTML.
     */
    public String getDescription() {
        return description;
    }
}
