package it.pixel.host

import com.sun.net.httpserver.HttpServer

/** The stand-in server's music-information services (see StandInServer): album info, artist images, lyrics. */
object InfoRoutes {
    fun register(server: HttpServer) {
    }
}
