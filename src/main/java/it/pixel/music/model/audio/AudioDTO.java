package it.pixel.music.model.audio;

/**
 * Carries only an audio id, e.g. the songs just added to a playlist.
 */
public class AudioDTO extends Audio {
    private static final long serialVersionUID = 1L;

    public AudioDTO(long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSecondTitle() {
        return null;
    }
}
