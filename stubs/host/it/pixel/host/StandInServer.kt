package it.pixel.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import it.pixel.music.configuration.Preferences
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for the remote services the app names (radio-browser's JSON API, the Shoutcast search and its
 * playlists, station streams, the album-info service, the artist-image search, the lyrics pages), which can't be
 * had here: ONE small HTTP server on 127.0.0.1 and a free port, answering from the data files in stubs/net by the
 * query it receives. start() points the app's URL settings (Preferences) at it; each service has its own path.
 */
object StandInServer {
    private var server: HttpServer? = null
    val data = File("stubs/net")
    val base: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun start() {
        if (server != null) return
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server = http
        RadioRoutes.register(http)
        InfoRoutes.register(http)
        http.start()
        Preferences.RADIO_BROWSER_URL = base + "radio-browser/"
        Preferences.SHOUTCAST_URL = base + "shoutcast/"
        Preferences.SHOUTCAST_YP_URL = base + "yp/"
        Preferences.LASTFM_URL = base + "lastfm/"
        Preferences.DISCOGS_URL = base + "discogs/"
        Preferences.LYRICS_URL = base + "lyrics/"
        Preferences.LYRICS_WIKIA_URL = base + "wikia/"
    }

    fun query(exchange: HttpExchange): Map<String, String> =
        (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    fun respond(exchange: HttpExchange, type: String, body: ByteArray, code: Int = 200) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
