/*
 * A mutable message naming one operation by its int code, with optional payload fields (a song
 * list, a position, a long value and a command string) that the sender fills as that operation
 * needs. The class neither checks the code nor ties any payload field to a particular code, so a
 * receiver reads the fields it expects for that operation. The constructors set only the
 * operation, and the command in one case; every other field comes through its setter.
 */
package it.pixel.events;

import it.pixel.music.model.audio.Audio;

import java.util.List;

/**
 * Every field starts at 0 or null and is set after construction.
 */
public class ServiceOperationEvent {
    /**
     * 17 has no constant, so codes are not contiguous. New codes must not reuse an existing value.
     */
    public static final int SET_MUSIC = 10;
    public static final int ADD_MUSIC_TO_QUEUE = 11;
    public static final int NEXT_SONG = 12;
    public static final int INDEX_CHANGED = 13;
    public static final int QUEUE_CHANGED = 14;
    public static final int REMOVED_QUEUE_CHANGED = 15;
    public static final int SET_SLEEP_TIMER = 16;
    public static final int REPLACE_ITEM_IN_QUEUE = 18;
    public static final int SHUFFLE_MUSIC = 19;
    public static final int REMOVE_ITEM_FROM_QUEUE = 20;
    public static final int ADD_ITEMS_TO_FAVORITES = 21;
    public static final int REFRESH_UI = 22;
    public static final int STOP_MUSIC_FOR_VIDEO = 23;
    public static final int FORCE_NEXT_SONG = 24;
    public static final int HANDLE_COMMAND = 25;

    /**
     * Holds one of the codes above or 0; any other int is stored as given, since no setter or
     * constructor checks it.
     */
    private int operation;
    /**
     * The wildcard lets a list of any Audio subtype be stored; callers reading it get Audio
     * elements but cannot add to it through this type.
     */
    private List<? extends Audio> songList;
    private int position;
    private long value;
    private String command;

    /**
     * Leaves operation at 0, which matches none of the codes above, so set it afterwards.
     */
    public ServiceOperationEvent() {
    }

    public ServiceOperationEvent(int operation) {
        this.operation = operation;
    }

    /**
     * Sets the command text together with the code in one step; the other payload fields stay at
     * their defaults.
     */
    public ServiceOperationEvent(int operation, String command) {
        this.operation = operation;
        this.command = command;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public List<? extends Audio> getSongList() {
        return songList;
    }

    public void setSongList(List<? extends Audio> songList) {
        this.songList = songList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
