package it.pixel.music.core.online

import okhttp3.OkHttpClient
import okhttp3.Request

object OnlineUtils {

    /**
     * Blocking GET, so it must not run on the main thread. Returns the body as text, whatever the
     * status code; a failed connection throws.
     */
    @JvmStatic
    fun downloadUrl(url: String): String {
        return OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
    }
}
