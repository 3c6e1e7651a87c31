package it.pixel.events

/**
 * Posted when the favorites playlist changes; id is that playlist's id.
 */
class FavoritesEvent(var id: Long)
