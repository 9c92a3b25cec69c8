/*
 * Runs a batch download from start to end under Robolectric. It installs the plugin package, opens
 * the batch screen on an album link from the local source, and fills the form to download audio
 * into both a per-album playlist and an existing playlist. It then runs the started services by
 * hand: first the batch service until it stops itself, then each DownloadService start it queued
 * until that service's jobs list is empty. Last, it checks that both playlists hold the two tracks
 * and that each stored audio file matches tone.wav byte for byte.
 */
package com.dalsarel.downloader

import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.fragment.online.download.BatchDownloadFragment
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBaseDexClassLoader::class])
class DownloadsBatchTest {
    private val context = RuntimeEnvironment.getApplication()
    private val source = PluginHost.startSource()

    @After fun stop() = source.stop(0)

    /**
     * Checks cond every 20 ms and idles the main looper between checks so posted UI work moves
     * forward. Fails with "timed out" after 30 seconds.
     */
    private fun waitUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The next start of [service] the app asked for (Firebase starts its own services too). */
    private fun nextStarted(service: Class<*>) =
        generateSequence { shadowOf(context).nextStartedService }.firstOrNull { it.component?.className == service.name }

    @Test fun albumFromThePluginDownloadsEveryTrackIntoTheChosenPlaylist() = runBlocking {
        // Screens log their lifecycle to Crashlytics.
        TestHost.firebase()
        // Clears the saved plugin list so the install starts from none. join waits for the install
        // to finish before the screen is opened.
        PluginManager.savePlugins(emptyList())
        PluginManager.install(PluginHost.pluginZip.inputStream()).join()
        bindDownloads()
        // The playlist the form attaches downloads to, checked at the end next to the per-album
        // one.
        val chosen = DefaultAnPlaylistDao.save("Mine")

        // The batch screen on the album's link: audio, one playlist per album, attached to "Mine", download.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.Theme_AnPlayer) }
        // Builds the album link on the base URL found in the local.media.source property.
        val albumUri = Uri.parse(System.getProperty("local.media.source") + "local-media/album/first-light")
        val screen = BatchDownloadFragment().apply { arguments = BatchDownloadFragment.newInstance(albumUri, "local_media") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        // Gives the screen's view a NavController so navigation from the screen can find one.
        Navigation.setViewNavController(screen.requireView(), NavController(activity))
        val form = screen.requireBinding()
        // Clicks begin only once the screen has enabled Download.
        waitUntil { form.btDownload.isEnabled }
        // The second child of the container type group is the Video button.
        assertEquals(listOf("Audio", "Video", "Attach to playlists", "Create one playlist per album", "Download"),
            listOf(form.rbAudio, form.rbContainerType.getChildAt(1) as TextView, form.cbPlaylistAttach, form.cbPlaylistsAutomaticallyCreate, form.btDownload).map { it.text.toString() })
        form.rbAudio.performClick()
        form.cbPlaylistsAutomaticallyCreate.performClick()
        form.cbPlaylistAttach.performClick()
        // Clicking the attach box opens a playlist picker, which is picked up as the latest
        // dialog.
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // single fails if "Mine" is missing or listed more than once.
        val mine = (0 until dialog.listView.count).single { dialog.listView.getItemAtPosition(it) == "Mine" }
        dialog.listView.performItemClick(null, mine, mine.toLong())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The attach box is only checked after the picker is confirmed with a choice.
        waitUntil { form.cbPlaylistAttach.isChecked }
        form.btDownload.performClick()

        // The Download click must have asked for the batch service. If not, nextStarted returns
        // null and !! fails the test here.
        val batch = Robolectric.buildService(BatchMediaExtractorDownloadService::class.java, nextStarted(BatchMediaExtractorDownloadService::class.java)!!)
            .create().startCommand(0, 1)
        // Stopping itself marks the end of the batch service's work.
        waitUntil { shadowOf(batch.get()).isStoppedBySelf }

        // The host's part: each download the batch handed to DownloadService runs there.
        while (true) {
            // Each queued DownloadService start runs until its jobs are empty before the next one
            // starts. The loop ends when none are left.
            val intent = nextStarted(DownloadService::class.java) ?: break
            val download = Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
            waitUntil { download.get().jobs.isEmpty() }
        }

        // The expected bytes of every downloaded track.
        val tone = File("stubs/plugin/source/media/tone.wav").readBytes()
        // Checks both the auto-created First Light playlist and the chosen one. Names are sorted,
        // so order does not matter.
        for (playlist in listOf(DefaultAnPlaylistDao.getInternalPlaylist("First Light")!!, chosen)) {
            val medias = DefaultAnPlaylistDao.getMedias(playlist, "").downloads()
            assertEquals(listOf("Evening Blue", "Morning Blue"), medias.map { it.name }.sorted())
        }
        for (media in DefaultAnPlaylistDao.getMedias(chosen, "").downloads().map { (it as DownloadedMedia).media }) {
            // Takes each media's single asset of type 300, which OfflineDb also writes for audio,
            // and reads its file through AnMediaDirectoryManager.
            val audio = DbContext.Assets.get(media.id.toString(), Tag.MEDIA_DB.tag).single { it.type == 300 }
            val bytes = context.contentResolver.openInputStream(AnMediaDirectoryManager.getUri(audio.uuid))!!.use { it.readBytes() }
            assertArrayEquals(tone, bytes)
        }
    }
}
