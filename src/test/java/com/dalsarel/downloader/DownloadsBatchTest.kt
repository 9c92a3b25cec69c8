package com.dalsarel.downloader

import android.net.Uri
import android.os.Looper
import com.dalsarel.anplayer.plugin.PluginHost
import com.dalsarel.anplayer.plugin.ShadowBaseDexClassLoader
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.service.BatchMediaExtractorDownloadService
import com.dalsarel.media_manager.AnMediaPlayerManager.DefaultAnPlaylistDao
import com.dalsarel.media_manager.bindDownloads
import com.dalsarel.media_manager.download.AnMediaDirectoryManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.enums.Tag
import com.dalsarel.media_manager.model.download.DownloadedMedia
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBaseDexClassLoader::class])
class DownloadsBatchTest {
    private val context = RuntimeEnvironment.getApplication()
    private val source = PluginHost.startSource()

    @After fun stop() = source.stop(0)

    private fun waitUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test fun albumFromThePluginDownloadsEveryTrackIntoTheChosenPlaylist() = runBlocking {
        PluginManager.savePlugins(emptyList())
        PluginManager.install(PluginHost.pluginZip.inputStream()).join()
        bindDownloads()
        val chosen = DefaultAnPlaylistDao.save("Mine")
        // As the batch screen loads it: the album behind the link, from the plug-in.
        val album = PluginManager.getMediaExtractor("local_media").create()
            .getAlbumExtractor(Uri.parse(System.getProperty("local.media.source") + "local-media/album/first-light")).getAlbum()

        // As BatchDownloadFragment.save queues it: audio, highest quality, one playlist per album + the chosen one.
        synchronized(BatchMediaExtractorDownloadService.Companion) {
            BatchMediaExtractorDownloadService.batchQueue.push(BatchMediaExtractorDownloadService.BatchData(
                album, BatchMediaExtractorDownloadService.StreamQuality.Highest, false, true, listOf(chosen)))
        }
        val batch = Robolectric.buildService(BatchMediaExtractorDownloadService::class.java).create().startCommand(0, 1)
        waitUntil { shadowOf(batch.get()).isStoppedBySelf }

        // The host's part: each download the batch handed to DownloadService runs there.
        while (true) {
            val intent = shadowOf(context).nextStartedService ?: break
            val download = Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
            waitUntil { download.get().jobs.isEmpty() }
        }

        val tone = File("stubs/plugin/source/media/tone.wav").readBytes()
        for (playlist in listOf(DefaultAnPlaylistDao.getInternalPlaylist("First Light")!!, chosen)) {
            val medias = DefaultAnPlaylistDao.getMedias(playlist, "").downloads()
            assertEquals(listOf("Evening Blue", "Morning Blue"), medias.map { it.name }.sorted())
        }
        for (media in DefaultAnPlaylistDao.getMedias(chosen, "").downloads().map { (it as DownloadedMedia).media }) {
            val audio = DbContext.Assets.get(media.id.toString(), Tag.MEDIA_DB.tag).single { it.type == 300 }
            val bytes = context.contentResolver.openInputStream(AnMediaDirectoryManager.getUri(audio.uuid))!!.use { it.readBytes() }
            assertArrayEquals(tone, bytes)
        }
    }
}
