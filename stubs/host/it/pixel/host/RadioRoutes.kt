package it.pixel.host

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The stand-in server's radio services (see StandInServer), answering from stubs/net:
 * - radio-browser/json/stations/{bycountrycodeexact|byname|bytag}/{term}: the stations of stations.json (radio-browser's
 *   JSON shape) whose country code equals the term, whose name or tags (comma-separated) contain it (case ignored), then the
 *   query's hidebroken (lastcheckok 1 only), order (a field), reverse and limit; relative URLs made absolute;
 * - shoutcast/legacy/stationsearch?search=: the stations of shoutcast.json whose name or genres contain the text, in the
 *   legacy XML station list; yp/sbin/tunein-station.m3u?id=: that station's M3U playlist;
 * - radio/playlists/{file}: the .pls/.m3u files of playlists/ (case-sensitive names), {base} replaced by the server;
 * - radio/stream/{name}: a short audio stream (an MP3 of stubs/media sent without a length, as a live stream is); the
 *   names asked for are kept in [streamed], for the tests to see which stream a station played.
 * Anything else is a 404.
 */
object RadioRoutes {
    private val stream = File("stubs/media/Jazz/blue-hour.mp3")
    val streamed: MutableList<String> = CopyOnWriteArrayList()

    fun register(server: HttpServer) {
        server.createContext("/radio-browser/") { answer(it) { radioBrowser(it) } }
        server.createContext("/shoutcast/legacy/stationsearch") { answer(it) { shoutcastSearch(it) } }
        server.createContext("/yp/sbin/tunein-station.m3u") { answer(it) { tunein(it) } }
        server.createContext("/radio/playlists/") { answer(it) { playlist(it) } }
        server.createContext("/radio/stream/") { exchange ->
            exchange.use {
                streamed += it.requestURI.rawPath.removePrefix("/radio/stream/")
                it.responseHeaders.add("Content-Type", "audio/mpeg")
                it.sendResponseHeaders(200, 0)
                it.responseBody.write(stream.readBytes())
            }
        }
    }

    private fun answer(exchange: HttpExchange, route: (HttpExchange) -> Pair<String, String>?) = exchange.use {
        val reply = route(it)
        if (reply == null) StandInServer.respond(it, "text/plain", ByteArray(0), 404)
        else StandInServer.respond(it, reply.first, reply.second.toByteArray())
    }

    private fun radioBrowser(exchange: HttpExchange): Pair<String, String>? {
        val path = exchange.requestURI.rawPath.removePrefix("/radio-browser/json/stations/").split('/')
        if (path.size != 2) return null
        val term = URLDecoder.decode(path[1], "UTF-8").lowercase()
        val match: (JsonObject) -> Boolean = when (path[0]) {
            "bycountrycodeexact" -> { s -> s["countrycode"].asString.lowercase() == term }
            "byname" -> { s -> term in s["name"].asString.lowercase() }
            "bytag" -> { s -> term in s["tags"].asString.lowercase() }
            else -> return null
        }
        val query = StandInServer.query(exchange)
        var stations = JsonParser().parse(File(StandInServer.data, "stations.json").readText()).asJsonArray
            .map { it.asJsonObject }.filter(match)
        if (query["hidebroken"] == "true") stations = stations.filter { it["lastcheckok"].asInt == 1 }
        query["order"]?.let { field ->
            stations = stations.sortedWith { a, b ->
                if (a[field].asJsonPrimitive.isNumber) a[field].asLong.compareTo(b[field].asLong)
                else a[field].asString.compareTo(b[field].asString, ignoreCase = true)
            }
        }
        if (query["reverse"] == "true") stations = stations.reversed()
        query["limit"]?.let { stations = stations.take(it.toInt()) }
        val result = JsonArray()
        stations.forEach { s ->
            val station = JsonObject().apply { s.entrySet().forEach { add(it.key, it.value) } }
            listOf("url", "url_resolved", "favicon").forEach { key -> station.addProperty(key, absolute(s[key].asString)) }
            result.add(station)
        }
        return "application/json" to result.toString()
    }

    private fun absolute(url: String) = if (url.isEmpty() || url.startsWith("http")) url else StandInServer.base + url

    private fun shoutcastStations() =
        JsonParser().parse(File(StandInServer.data, "shoutcast.json").readText()).asJsonArray.map { it.asJsonObject }

    private fun shoutcastSearch(exchange: HttpExchange): Pair<String, String>? {
        val text = StandInServer.query(exchange)["search"]?.lowercase() ?: return null
        val stations = shoutcastStations().filter { s ->
            s.entrySet().any { (key, value) -> (key == "name" || key.startsWith("genre")) && text in value.asString.lowercase() }
        }
        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><stationlist>")
            .append("<tunein base=\"/sbin/tunein-station.pls\" base-m3u=\"/sbin/tunein-station.m3u\"/>")
        stations.forEach { s ->
            xml.append("<station")
            s.entrySet().filter { it.key != "stream" }.forEach { (key, value) -> xml.append(" $key=\"${escape(value.asString)}\"") }
            xml.append("/>")
        }
        return "text/xml" to xml.append("</stationlist>").toString()
    }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")

    private fun tunein(exchange: HttpExchange): Pair<String, String>? {
        val id = StandInServer.query(exchange)["id"]
        val station = shoutcastStations().firstOrNull { it["id"].asString == id } ?: return null
        return "audio/x-mpegurl" to "#EXTM3U\n#EXTINF:-1,${station["name"].asString}\n${absolute(station["stream"].asString)}\n"
    }

    private fun playlist(exchange: HttpExchange): Pair<String, String>? {
        val name = exchange.requestURI.rawPath.removePrefix("/radio/playlists/")
        val dir = File(StandInServer.data, "playlists")
        if (dir.list()?.contains(name) != true) return null
        val type = if (name.endsWith(".pls")) "audio/x-scpls" else "audio/x-mpegurl"
        return type to File(dir, name).readText().replace("{base}", StandInServer.base)
    }
}
