package it.pixel.events;

/**
 * Every field starts at null or false and is set after construction. changedMeta is also a public
 * field, for the callers that write it directly.
 */
public class MusicMetaEvent {
    public boolean changedMeta;
    private String queueLabel;
    private boolean playing;

    public String getQueueLabel() {
        return queueLabel;
    }

    public void setQueueLabel(String queueLabel) {
        this.queueLabel = queueLabel;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isChangedMeta() {
        return changedMeta;
    }

    public void setChangedMeta(boolean changedMeta) {
        this.changedMeta = changedMeta;
    }
}
