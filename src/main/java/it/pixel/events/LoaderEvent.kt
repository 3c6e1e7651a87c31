/*
 * Holds loading and error flags; the one-argument constructor leaves isError false.
 */
package it.pixel.events

class LoaderEvent {
    var isLoading = false
    var isError = false

    constructor(loading: Boolean) {
        this.isLoading = loading
    }

    constructor(loading: Boolean, error: Boolean) {
        this.isLoading = loading
        this.isError = error
    }
}
