package it.pixel.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File

/**
 * The stand-in server's music-information services (see StandInServer), answering from stubs/net/info:
 * - lastfm/2.0/?method=album.getinfo&artist=A&album=B: last.fm's album info (XML) with the cover's URLs, from
 *   albums.txt (artist and album compared without case); an unknown album gets last.fm's "not found" error;
 * - discogs/database/search?type=artist&q=Q: the Discogs search (JSON), the artists of artists.txt whose name
 *   holds Q, each with its picture's URL;
 * - lastfm/images/F, discogs/images/F: the pictures of images/ (PNG);
 * - lyrics/ARTIST/TITLE-lyrics/ (songlyrics.com) and wikia/ARTIST:TITLE (lyrics.wikia): the song's page, from
 *   lyrics/songlyrics/ARTIST/TITLE.txt or lyrics/wikia/ARTIST/TITLE.txt (names in lower case, words joined by
 *   '-' as in the first URL; the second joins them by '_'); a song without lyrics there gets 404.
 */
object InfoRoutes {
    private val dir get() = File(StandInServer.data, "info")
    private val SLUG = Regex("[a-z0-9-]+")

    fun register(server: HttpServer) {
        server.createContext("/lastfm/") { route(it, "/lastfm/") { path -> if (path == "2.0/") albumInfo(it) else null } }
        server.createContext("/discogs/") { route(it, "/discogs/") { path -> if (path == "database/search") artistSearch(it) else null } }
        server.createContext("/lyrics/") { route(it, "/lyrics/") { path ->
            val parts = path.removeSuffix("/").split('/')
            if (parts.size == 2 && parts[1].endsWith("-lyrics")) lyrics(it, "songlyrics", parts[0], parts[1].removeSuffix("-lyrics")) { l -> l.joinToString("<br>\n") }
            else null
        } }
        server.createContext("/wikia/") { route(it, "/wikia/") { path ->
            val parts = path.replace('_', '-').split(':')
            if (parts.size == 2) lyrics(it, "wikia", parts[0], parts[1]) { l -> l.joinToString("<br>") } else null
        } }
    }

    /** answers the path under prefix: images/F with its picture, else by [answer]; nothing answered gives 404 */
    private fun route(exchange: HttpExchange, prefix: String, answer: (String) -> Unit?) {
        val path = exchange.requestURI.path.removePrefix(prefix)
        val done = if (path.startsWith("images/")) image(exchange, path.removePrefix("images/")) else answer(path)
        if (done == null) StandInServer.respond(exchange, "text/plain", ByteArray(0), 404)
    }

    private fun image(exchange: HttpExchange, name: String): Unit? {
        val file = File(dir, "images/$name").takeIf { name.matches(Regex("[a-z0-9-]+\\.png")) && it.isFile } ?: return null
        StandInServer.respond(exchange, "image/png", file.readBytes())
        return Unit
    }

    /** the lines of a data file as fields, comments and blank lines left out */
    private fun rows(name: String) = File(dir, name).readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split('|') }

    private fun albumInfo(exchange: HttpExchange) {
        val q = StandInServer.query(exchange)
        val row = rows("albums.txt").firstOrNull { it[0].equals(q["artist"], true) && it[1].equals(q["album"], true) }
        if (q["method"] != "album.getinfo" || row == null) {
            val error = """<?xml version="1.0" encoding="utf-8"?><lfm status="failed"><error code="6">Album not found</error></lfm>"""
            return StandInServer.respond(exchange, "text/xml", error.toByteArray(), 400)
        }
        val url = StandInServer.base + "lastfm/images/" + row[2]
        val images = listOf("small", "medium", "large", "extralarge", "mega").joinToString("") { "<image size=\"$it\">$url</image>" }
        val xml = """<?xml version="1.0" encoding="utf-8"?><lfm status="ok"><album><name>${xml(row[1])}</name>""" +
            "<artist>${xml(row[0])}</artist>$images</album></lfm>"
        StandInServer.respond(exchange, "text/xml", xml.toByteArray())
    }

    private fun artistSearch(exchange: HttpExchange) {
        val q = StandInServer.query(exchange)["q"].orEmpty()
        val results = rows("artists.txt").filter { q.isNotBlank() && it[0].contains(q, true) }.joinToString(",") {
            """{"type":"artist","title":"${it[0]}","cover_image":"${StandInServer.base}discogs/images/${it[1]}"}"""
        }
        StandInServer.respond(exchange, "application/json", """{"results":[$results]}""".toByteArray())
    }

    private fun lyrics(exchange: HttpExchange, service: String, artist: String, title: String, join: (List<String>) -> String): Unit? {
        if (!artist.matches(SLUG) || !title.matches(SLUG)) return null
        val file = File(dir, "lyrics/$service/$artist/$title.txt").takeIf { it.isFile } ?: return null
        val text = join(file.readLines().filter { it.isNotBlank() }.map(::xml))
        val page = if (service == "wikia") "<html><body><div class=\"lyricbox\">$text</div></body></html>"
        else "<html><body><p id=\"songLyricsDiv\" class=\"songLyricsV14 iComment-text\">$text</p></body></html>"
        StandInServer.respond(exchange, "text/html; charset=utf-8", page.toByteArray())
        return Unit
    }

    private fun xml(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}
