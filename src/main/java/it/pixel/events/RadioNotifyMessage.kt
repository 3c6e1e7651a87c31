/*
 * Pairs an operation code, meant to be one of the companion constants, with an optional string
 * value; the one-argument constructor leaves value null.
 */
package it.pixel.events

class RadioNotifyMessage {
    var operation: Int = 0
    var value: String? = null

    constructor(value: String?, operation: Int) {
        this.value = value
        this.operation = operation
    }

    constructor(operation: Int) {
        this.operation = operation
    }

    companion object {
        const val CHANGE_LANGUAGE: Int = 1
        const val RELOAD: Int = 2
        const val REFRESH_LIST: Int = 3
    }
}
