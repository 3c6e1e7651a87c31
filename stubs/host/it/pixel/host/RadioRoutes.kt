package it.pixel.host

import com.sun.net.httpserver.HttpServer

/** The stand-in server's radio services (see StandInServer): radio-browser, the Shoutcast search, playlists, streams. */
object RadioRoutes {
    fun register(server: HttpServer) {
    }
}
