/*
 * Carries a string message plus an optional index; the one-argument constructor leaves index null.
 */
package it.pixel.events

class MessageEvent {
    var message: String

    var index: Int? = null

    constructor(message: String) {
        this.message = message
    }

    constructor(message: String, index: Int?) {
        this.message = message
        this.index = index
    }
}
