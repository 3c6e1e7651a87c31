/*
 * Pairs a radio station list with a position in it; position is not bounds-checked.
 */
package it.pixel.events

import it.pixel.music.model.audio.AudioRadio

class LiveMusicEvent(val audioRadioList: List<AudioRadio>, val position: Int)
