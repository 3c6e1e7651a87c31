package it.pixel.music.model.audio;

/**
 * An internet radio station in the queue; stationId is the directory's station id and url the
 * stream (or playlist) address.
 */
public class AudioRadio extends Audio {
    private static final long serialVersionUID = 1L;

    private String name;
    private String stationId;
    private String tags;
    private String country;
    private Long clicks;
    private long votes;
    private boolean shoutcast;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    /**
     * Comma-separated genres, e.g. "rock,indie".
     */
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Long getClicks() {
        return clicks;
    }

    public void setClicks(Long clicks) {
        this.clicks = clicks;
    }

    public long getVotes() {
        return votes;
    }

    public void setVotes(long votes) {
        this.votes = votes;
    }

    /**
     * True for a Shoutcast station, whose url is a playlist to resolve before playing.
     */
    public boolean getShoutcast() {
        return shoutcast;
    }

    public void setShoutcast(boolean shoutcast) {
        this.shoutcast = shoutcast;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSecondTitle() {
        return tags;
    }
}
