/*
 * Holds one favourite station as fields that RadioFavoriteDao maps one-to-one onto RADIO_FAVORITE
 * columns. id is the text primary key, so a station can be stored only once. clicks is boxed so a
 * missing count stays NULL, while votes and shoutcast are primitives stored in NOT NULL columns.
 */
package it.pixel.music.model.persist;

/**
 * One row of RADIO_FAVORITE: a favourite station, keyed by its directory id.
 */
public class RadioFavorite {

    /**
     * Must be set before insert, because the DAO uses it as the key and generates none.
     */
    private String id;
    private String url;
    private Long clicks;
    private String imageUrl;
    private String name;
    private String tags;
    private long votes;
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

    public Long getClicks() {
        return clicks;
    }

    public void setClicks(Long clicks) {
        this.clicks = clicks;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public long getVotes() {
        return votes;
    }

    public void setVotes(long votes) {
        this.votes = votes;
    }

    public boolean getShoutcast() {
        return shoutcast;
    }

    public void setShoutcast(boolean shoutcast) {
        this.shoutcast = shoutcast;
    }
}
