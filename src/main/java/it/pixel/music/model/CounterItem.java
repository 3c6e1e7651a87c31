package it.pixel.music.model;

import java.io.Serializable;

import it.pixel.music.model.audio.AudioSong;

/**
 * How many times a song was played. Two items are equal when they count the same song (same id).
 */
public class CounterItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final AudioSong audioSong;
    private int counter;

    public CounterItem(AudioSong audioSong) {
        this.audioSong = audioSong;
    }

    public void increment() {
        counter++;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CounterItem && ((CounterItem) o).audioSong.getId() == audioSong.getId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(audioSong.getId());
    }
}
