package it.pixel.music.model.radio;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A station of the radio directory (read by Gson from radio-browser's JSON) or of a Shoutcast
 * search. Two stations are equal when they have the same id.
 */
public class Radio {
    @SerializedName("stationuuid")
    private String id;
    /**
     * The resolved stream when the JSON has one, otherwise the station's url.
     */
    @SerializedName(value = "url_resolved", alternate = {"url"})
    private String url;
    private String name;
    @SerializedName("favicon")
    private String imageUrl;
    private String tags;
    private String country;
    private long votes;
    @SerializedName("clickcount")
    private Long clicks;
    private boolean shoutcast;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public long getVotes() {
        return votes;
    }

    public void setVotes(long votes) {
        this.votes = votes;
    }

    public Long getClicks() {
        return clicks;
    }

    public void setClicks(Long clicks) {
        this.clicks = clicks;
    }

    public boolean getShoutcast() {
        return shoutcast;
    }

    public void setShoutcast(boolean shoutcast) {
        this.shoutcast = shoutcast;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Radio && Objects.equals(id, ((Radio) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
