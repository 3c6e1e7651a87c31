package it.pixel.events

import it.pixel.music.model.audio.Audio

class ServiceOperationEvent {
    var operation: Int = 0
    var songList: List<Audio>? = null
    var position: Int = 0
    var value: Long = 0
    var command: String? = null



    /**
     * Leaves operation at 0, which matches none of the codes below, so set it afterwards.
     */
    constructor()

    constructor(operation: Int) {
        this.operation = operation
    }

    constructor(operation: Int, command: String?) {
        this.operation = operation
        this.command = command
    }

    /**
     * 17 has no constant, so codes are not contiguous. New codes must not reuse an existing value.
     */
    companion object {
        const val SET_MUSIC: Int = 10
        const val ADD_MUSIC_TO_QUEUE: Int = 11
        const val NEXT_SONG: Int = 12
        const val INDEX_CHANGED: Int = 13
        const val QUEUE_CHANGED: Int = 14
        const val REMOVED_QUEUE_CHANGED: Int = 15
        const val SET_SLEEP_TIMER: Int = 16
        const val REPLACE_ITEM_IN_QUEUE: Int = 18
        const val SHUFFLE_MUSIC: Int = 19
        const val REMOVE_ITEM_FROM_QUEUE: Int = 20
        const val ADD_ITEMS_TO_FAVORITES: Int = 21
        const val REFRESH_UI: Int = 22
        const val STOP_MUSIC_FOR_VIDEO: Int = 23
        const val FORCE_NEXT_SONG: Int = 24
        const val HANDLE_COMMAND: Int = 25
    }
}
