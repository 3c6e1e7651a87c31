package it.pixel.events

/**
 * Every field starts at null or false and is set after construction.
 */
class MusicMetaEvent {
    var queueLabel: String? = null

    var isPlaying: Boolean = false

    var isChangedMeta: Boolean = false
}
