/*
 * Checks PlaylistParser.getM3u and getPls on playlists served by a JDK HttpServer on loopback, one
 * server per test: the first stream URL wins, carriage returns are dropped, and a link that can't
 * be read is handed back as it is.
 */
package it.pixel.music.core.audio

import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class PlaylistParserTest {

    /**
     * Port 0 lets the system choose a free port, which is read back from server.address; stop(0)
     * sits in finally so the port is freed even when an assertion fails.
     */
    private fun served(body: String, test: (String) -> Unit) {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/list") { ex -> val b = body.toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        server.start()
        try { test("http://127.0.0.1:${server.address.port}/list") } finally { server.stop(0) }
    }

    @Test
    fun m3uGivesItsFirstStreamUrl() = served("#EXTM3U\n#EXTINF:-1,Station\nhttp://radio.test/live\nhttp://radio.test/backup\n") {
        assertEquals("http://radio.test/live", PlaylistParser.getM3u(it))
    }

    @Test
    fun windowsLineEndsStayOutOfTheUrl() = served("#EXTM3U\r\nhttp://radio.test/live\r\n") {
        assertEquals("http://radio.test/live", PlaylistParser.getM3u(it))
    }

    @Test
    fun plsGivesItsFirstFileEntry() = served("[playlist]\nNumberOfEntries=2\nFile1=http://radio.test/a.mp3\nTitle1=A\nFile2=http://radio.test/b.mp3\n") {
        assertEquals("http://radio.test/a.mp3", PlaylistParser.getPls(it))
    }

    @Test
    fun anUnreadablePlaylistGivesTheLinkItself() = served("") {
        // Only /list has a handler.
        assertEquals("$it/missing", PlaylistParser.getM3u("$it/missing"))
    }
}
