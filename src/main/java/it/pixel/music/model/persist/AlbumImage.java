package it.pixel.music.model.persist;

/**
 * One row of ALBUM_IMAGE: the artwork saved for an album (id = MediaStore album id).
 */
public class AlbumImage {

    private Long id;
    private String path;

    public AlbumImage(Long id, String path) {
        this.id = id;
        this.path = path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * A file path or URL that Glide loads.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
