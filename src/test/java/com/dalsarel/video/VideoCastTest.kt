package com.dalsarel.video

import android.content.Intent
import android.net.Uri
import com.dalsarel.downloader.DownloadsServer
import com.dalsarel.media_stream.MediaStreamService
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoCastTest {
    private val video = ByteArray(50_000) { (it * 7 % 253).toByte() }
    private val source = DownloadsServer(mapOf("/video.mp4" to video))
    private val service = Robolectric.buildService(MediaStreamService::class.java)

    @After fun stop() {
        service.destroy()
        source.close()
        System.clearProperty("media_stream.address")
    }

    @Test fun castServesTheMediaBytesOnTheLink() {
        System.setProperty("media_stream.address", "127.0.0.1")
        val port = ServerSocket(0).use { it.localPort }
        val link = "http://127.0.0.1:$port/stream/321"
        val action = MediaStreamService.StreamAction(321, "clip", hashMapOf(), port, link, Uri.parse(source.url("/video.mp4")), emptyList())
        val context = RuntimeEnvironment.getApplication()
        service.withIntent(Intent(context, MediaStreamService::class.java).setAction("action_cast").putExtra("extra_args", action))
            .create().startCommand(0, 1)

        val body = (1..50).firstNotNullOfOrNull {
            runCatching { (URL(link).openConnection() as HttpURLConnection).inputStream.use { it.readBytes() } }
                .getOrElse { Thread.sleep(100); null }
        }
        assertArrayEquals(video, body)
    }
}
