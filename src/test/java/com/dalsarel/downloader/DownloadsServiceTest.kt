/*
 * Exercises DownloadService under Robolectric against a local DownloadsServer that serves a fixed
 * byte pattern, a two-segment HLS playlist, a thumbnail and a subtitle. Each test starts the
 * service with a Download intent, may steer it with pause or cancel intents carrying the same id,
 * then polls the service's jobs list while idling the main looper until the work ends. Results are
 * judged by the Download's priority field and by comparing written files with the served bytes.
 * The last two tests go through AnMediaDownloadManager instead, drain the services it starts, and
 * read back database rows and stored assets.
 */
package com.dalsarel.downloader

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.dalsarel.anplayer.plugin.media.extractor.model.MediaTrack
import com.dalsarel.anplayer.plugin.media.extractor.model.Stream
import com.dalsarel.anplayer.plugin.media.extractor.model.Subtitle
import com.dalsarel.anplayer.plugin.media.extractor.enum_.MediaFormat
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.Thumbnail
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.ThumbnailSource
import com.dalsarel.downloader.model.Download
import com.dalsarel.media_manager.bindDownloads
import com.dalsarel.media_manager.download.AnMediaDirectoryManager
import com.dalsarel.media_manager.download.AnMediaDownloadManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.enums.Tag
import kotlinx.coroutines.runBlocking
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class DownloadsServiceTest {
    /**
     * Holds out.bin, the temp folder and local input files, so every test starts from an empty
     * directory.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Byte i is i*31 mod 251, so index 1 is 31 and index 9 is 279-251=28; bytes change from one
     * index to the next, so a chunk written at the wrong offset breaks the array comparison unless
     * the shift is a multiple of 251.
     */
    private val data = ByteArray(300_000) { (it * 31 % 251).toByte() }
    /**
     * The playlist names seg0.ts and seg1.ts relative to /hls/, and their bodies split data at
     * 100_000, so joining them in order gives back all 300_000 bytes.
     */
    private val server = DownloadsServer(mapOf(
        "/file.bin" to data, "/slow/file.bin" to data,
        "/hls/list.m3u8" to "#EXTM3U\n#EXTINF:1,\nseg0.ts\n\n#EXTINF:1,\nseg1.ts\n#EXT-X-ENDLIST\n".toByteArray(),
        "/thumb.png" to byteArrayOf(1, 2, 3), "/sub.vtt" to "WEBVTT\n".toByteArray(), "/hls/seg0.ts" to data.copyOfRange(0, 100_000), "/hls/seg1.ts" to data.copyOfRange(100_000, data.size),
    ))
    /**
     * Replaced by start and runStartedService; send and queue always target the latest controller.
     */
    private lateinit var controller: ServiceController<DownloadService>
    /**
     * Lazy so the folder is only touched inside a test, after the TemporaryFolder rule has created
     * its root.
     */
    private val out by lazy { File(tmp.root, "out.bin") }
    private val tempDir by lazy { tmp.newFolder("temp") }

    @After fun stop() = server.close()

    private fun uri(path: String) = Uri.parse(server.url(path))

    private fun read(uri: Uri) = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }

    /**
     * Download id is fixed at 7, which send relies on; from defaults to the server URL of path,
     * and the local-file test passes an empty path with a file Uri.
     */
    private fun start(path: String, hls: Boolean = false, fast: Boolean = false, from: Uri = uri(path)): Download {
        val download = Download(7, from, Uri.fromFile(out), Uri.fromFile(tempDir), "t",
            null, null, null, hls, fast, null, 0, 0, 0)
        val intent = Intent(context, DownloadService::class.java)
            .setAction("com.dalsarel.downloader.start").putExtra("extra_download", download)
        controller = Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        return download
    }

    /**
     * Start id 2 follows the id 1 used when the service was started.
     */
    private fun send(action: String) =
        controller.withIntent(Intent(action).putExtra("extra_id", 7L)).startCommand(0, 2)

    /**
     * Drains every service start recorded by the code under test, building each one and waiting
     * for its jobs before checking for the next; stops when none is pending.
     */
    private fun runStartedService() {
        while (true) {
            val intent = shadowOf(context).nextStartedService ?: break
            controller = Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
            waitUntil { controller.get().jobs.isEmpty() }
        }
    }

    /**
     * Idling the main looper runs work posted there, such as notifications and stopSelf; the 20
     * second deadline turns a hang into a failure.
     */
    private fun waitUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The tests treat priority 4 as completion; out.bin must equal the served bytes exactly.
     */
    private fun finish(download: Download) {
        waitUntil { controller.get().jobs.isEmpty() }
        assertEquals(4, download.priority)
        assertArrayEquals(data, out.readBytes())
    }

    @Test fun plainUrlDownloadsSameBytesAndSurvivesStickyRestart() {
        finish(start("/file.bin"))
        // A null intent mimics a sticky restart by the system; the service must still ask to stay
        // sticky.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 3))
    }

    @Test fun rangedDownloadMergesPartitions() {
        finish(start("/file.bin", fast = true))
        // An empty temp folder shows the partition files were removed after merging.
        assertEquals(0, tempDir.list()!!.size)
    }

    @Test fun localFileIsCopied() = finish(start("", from = Uri.fromFile(tmp.newFile("in.bin").apply { writeBytes(data) })))

    @Test fun hlsPlaylistSegmentsConcatenate() = finish(start("/hls/list.m3u8", hls = true))

    @Test fun pauseThenResumeCompletes() {
        val download = start("/slow/file.bin")
        // Waiting for lastModified to move means the pause hits a transfer that has started.
        waitUntil { download.lastModified > 0 }
        send("com.dalsarel.downloader.pause")
        assertEquals(1, download.priority)
        // Lets writes already in flight settle before lastModified is sampled.
        Thread.sleep(200)
        val paused = download.lastModified
        Thread.sleep(500)
        assertEquals(paused, download.lastModified)
        // Sending pause a second time resumes the transfer, which finish then requires to
        // complete.
        send("com.dalsarel.downloader.pause")
        finish(download)
    }

    @Test fun cancelStopsDownloadRemovesNotificationAndLeavesNoFile() {
        val download = start("/slow/file.bin")
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification id is the hash of the Long id, and 7L.hashCode() is 7.
        waitUntil { notifications.getNotification(download.downloadId.hashCode()) != null }
        send("com.dalsarel.downloader.cancel")
        waitUntil { controller.get().jobs.isEmpty() }
        assertEquals(2, download.priority)
        assertNull(notifications.getNotification(download.downloadId.hashCode()))
        // Cancelling the only job must also make the service stop itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        assertFalse(out.exists())
    }

    /** Starts one more download [id] of [path] in the same service, writing its own file. */
    private fun queue(id: Long, path: String) = Download(id, uri(path), Uri.fromFile(File(tmp.root, "$id.bin")), Uri.fromFile(tempDir), "t",
        null, null, null, false, false, null, 0, 0, 0).also {
        controller.withIntent(Intent("com.dalsarel.downloader.start").putExtra("extra_download", it)).startCommand(0, 2)
    }

    @Test fun cancellingAQueuedDownloadKeepsTheNextOneWaitingForTheRunningOne() {
        val running = start("/slow/file.bin")
        waitUntil { running.lastModified > 0 }
        queue(8, "/file.bin")
        // Gives the queued job time to reach the semaphore and wait there.
        Thread.sleep(200)
        controller.withIntent(Intent("com.dalsarel.downloader.cancel").putExtra("extra_id", 8L)).startCommand(0, 3)
        // One job left means only the running download remains after cancelling id 8.
        waitUntil { controller.get().jobs.size == 1 }
        val next = queue(9, "/file.bin")
        Thread.sleep(300)
        // Priority 3 shows the new job still waits behind the running one rather than starting
        // once id 8 is gone.
        assertEquals(3, next.priority)
        finish(running)
        // finish waits for an empty job list, so by then the queued download has finished too.
        assertEquals(4, next.priority)
    }

    @Test fun downloadStreamsSavesRowsTheOfflineScreensRead() = runBlocking {
        // Binding is needed before the manager can start downloads.
        bindDownloads()
        val author = AuthorDescriptor("a1", "Author", "", uri("/author"), null).apply { extractorCode = "ext" }
        val thumbnail = Thumbnail(null, ThumbnailSource(uri("/thumb.png"), null), null)
        val track = MediaTrack("t1", "Track", "", uri("/track"), thumbnail, null, false, author)
            .apply { extractorCode = "ext" }
        val subtitle = Subtitle(uri("/sub.vtt"), MediaFormat.VTT, "English", false)
        AnMediaDownloadManager.downloadStreams(track, Stream(uri("/file.bin"), null), Stream(uri("/hls/seg0.ts"), null), null, listOf(subtitle))
        // The manager starts the service through the context, so the recorded start has to be run
        // here.
        runStartedService()

        val media = DbContext.Medias.getAll().single { it.mediaId == "t1" }
        assertEquals("ext", media.extractorCode)
        assertEquals("Author", DbContext.Artists.get(media.artist.id)!!.name)
        // Assets are keyed by their type; each expected type must hold the bytes of one specific
        // served resource.
        val assets = DbContext.Assets.get(media.id.toString(), Tag.MEDIA_DB.tag).associateBy { it.type }
        assertArrayEquals(byteArrayOf(1, 2, 3), read(AnMediaDirectoryManager.getUri(assets.getValue(100).uuid)))
        assertArrayEquals(data, read(AnMediaDirectoryManager.getUri(assets.getValue(300).uuid)))
        assertArrayEquals(data.copyOfRange(0, 100_000), read(AnMediaDirectoryManager.getUri(assets.getValue(200).uuid)))
        assertEquals("WEBVTT\n", read(AnMediaDirectoryManager.getUri(assets.getValue(502).uuid)).decodeToString())
    }

    @Test fun plainUrlThroughTheManagerLandsInTheWorkspace() = runBlocking {
        bindDownloads()
        AnMediaDownloadManager.downloadUnknown(uri("/file.bin"))
        runStartedService()
        // For an unknown URL, the media row's mediaId is the URL string itself, and exactly one
        // asset is stored for it.
        val asset = DbContext.Assets.get(DbContext.Medias.getAll().single { it.mediaId == uri("/file.bin").toString() }.id.toString(), Tag.MEDIA_DB.tag).single()
        assertEquals(300, asset.type)
        assertArrayEquals(data, read(AnMediaDirectoryManager.getUri(asset.uuid)))
    }
}
