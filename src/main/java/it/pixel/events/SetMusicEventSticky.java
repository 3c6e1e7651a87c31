/*
 * Pairs a list of Audio items with a position. The list reference is kept as given, so later
 * changes to that list show through getSongList, and position is not range-checked.
 */
package it.pixel.events;

import it.pixel.music.model.audio.Audio;

import java.util.List;

public class SetMusicEventSticky {
    private final List<? extends Audio> songList;
    private final int position;

    public SetMusicEventSticky(List<? extends Audio> audio, int position) {
        songList = audio;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public List<? extends Audio> getSongList() {
        return songList;
    }

}
