package it.pixel.music.model.audio;

import java.io.Serializable;

/**
 * Base type of every queue item (song, radio, podcast). Serializable because played songs are
 * saved with Java serialization (ServiceUtility).
 */
public abstract class Audio implements Serializable {
    private static final long serialVersionUID = 1L;

    protected long id;
    protected String url;
    protected String imageUrl;
    protected long duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * In milliseconds; 0 for a radio stream.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * First line shown for the item (notification, player, queue).
     */
    public abstract String getTitle();

    /**
     * Second line shown for the item.
     */
    public abstract String getSecondTitle();
}
