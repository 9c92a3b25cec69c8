/*
 * Starts the lyrics server as a separate Java process over the songs folder, takes the first line
 * it prints as the service URL, and sets it as the lyrics_finder.url property before any test
 * runs. The tests then check LyricsFinder.find for a known title and an unknown one.
 */
package com.dalsarel.audio

import com.dalsarel.lyrics_finder.LyricsFinder
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test

/** LyricsFinder against the stand-in lyrics service of stubs/lyrics, run on loopback. */
class LyricsFinderTest {
    companion object {
        private lateinit var server: Process

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ProcessBuilder("java", "stubs/lyrics/LyricsServer.java", "stubs/lyrics/songs", "0").start()
            // readLine blocks until the server prints its first line, so no test starts before the
            // URL is set.
            System.setProperty("lyrics_finder.url", server.inputStream.bufferedReader().readLine())
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            // Ends the server process once every test in the class has run.
            server.destroy()
        }
    }

    @Test
    fun findsTheLyricsOfATitle() = runBlocking {
        assertEquals("A morning tone rings low\nand the kettle starts to sing\n", LyricsFinder.find("Morning Tone"))
    }

    @Test
    fun noLyricsForAnUnknownTitle() = runBlocking {
        assertNull(LyricsFinder.find("Unknown Song"))
    }
}
