package com.dalsarel.lyrics_finder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Looks up the lyrics of a title at the lyrics service whose base URL is the system property
 * "lyrics_finder.url" (stubs/lyrics/LyricsServer.java stands for the service on this machine).
 */
object LyricsFinder {
    /** The lyrics text, or null when the service has none for the title. */
    suspend fun find(title: String): String? = withContext(Dispatchers.IO) {
        val base = System.getProperty("lyrics_finder.url", "http://localhost:8099")
        // The title is form-encoded, so a title holding & or = stays one parameter.
        val connection = URL("$base/lyrics?title=" + URLEncoder.encode(title, "UTF-8")).openConnection() as HttpURLConnection
        try {
            // Only 404 maps to null; other error codes make inputStream throw an IOException.
            if (connection.responseCode == HttpURLConnection.HTTP_NOT_FOUND) null
            else connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
