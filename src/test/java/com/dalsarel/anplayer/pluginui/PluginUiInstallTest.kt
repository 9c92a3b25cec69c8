/*
 * Drives InstallPluginsActivity end to end with file, HTTP, bundle-list and deep-link URIs. The
 * test waits for the activity to finish before reading PluginManager.plugins. HTTP sources come
 * from a DownloadsServer over the files map, so each test puts bytes under a path before
 * installing. variant rewrites the sample zip's config to make a second plug-in or a versioned
 * one. Tests through startAndAwait launch it in GlobalScope, build the activity from the intent it
 * recorded, then await its return.
 */
package com.dalsarel.anplayer.pluginui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.activity.plugin.InstallPluginsActivity
import com.dalsarel.anplayer.plugin.PluginHost
import com.dalsarel.anplayer.plugin.ShadowBaseDexClassLoader
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.exception.PluginNotValidException
import com.dalsarel.downloader.DownloadsServer
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBaseDexClassLoader::class])
class PluginUiInstallTest {
    /**
     * Keys are request paths with a leading slash, such as "/a.zip"; tests add entries after the
     * server is built.
     */
    private val files = mutableMapOf<String, ByteArray>()
    private lateinit var server: DownloadsServer
    private lateinit var base: String

    @Before
    fun setUp() = runBlocking {
        PluginManager.savePlugins(emptyList())
        server = DownloadsServer(files)
        // Tests join paths as "$base/a.zip".
        base = server.url("")
    }

    @After
    fun tearDown() = server.close()

    /** The sample plug-in under another id (a second plug-in), or with [from] in its config read as [to]. */
    private fun variant(id: String, from: String = "sample.localmedia\",", to: String = "$id\",") = ByteArrayOutputStream().also { out ->
        ZipFile(PluginHost.pluginZip).use { zip ->
            ZipOutputStream(out).use { z ->
                zip.entries().toList().forEach { e ->
                    var bytes = zip.getInputStream(e).readBytes()
                    // Only the config entry is edited, by literal replace. By default the text
                    // sample.localmedia followed by a quote and comma becomes the new id, so
                    // variant("sample.second") yields a plug-in with id sample.second.
                    if (e.name == "config") bytes = bytes.decodeToString().replace(from, to).encodeToByteArray()
                    // Every entry is copied under its own name, in the original order.
                    z.putNextEntry(ZipEntry(e.name)); z.write(bytes)
                }
            }
        }
    }.toByteArray()

    /** Runs the installer on [uri] until it finishes. */
    private fun install(uri: Uri) = run(Intent(Intent.ACTION_VIEW, uri))

    /**
     * Robolectric does not run the activity by itself, so this builds it and idles the main looper
     * with a 10 ms sleep per turn. It stops once finish is called or 10 s of wall time pass; on
     * timeout the assert fails. destroy then releases the activity.
     */
    private fun run(intent: Intent) {
        val controller = Robolectric.buildActivity(InstallPluginsActivity::class.java, intent).setup()
        val activity = controller.get()
        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(activity.isFinishing)
        controller.destroy()
    }

    private fun ids() = PluginManager.plugins.value.map { it.id }

    @Test
    fun installsFromFileUri() {
        install(Uri.fromFile(PluginHost.pluginZip.absoluteFile))
        assertEquals(listOf("sample.localmedia"), ids())
    }

    @Test
    fun installsFromHttpUriAndBundleInOrder() {
        files["/a.zip"] = PluginHost.pluginZip.readBytes()
        files["/b.zip"] = variant("sample.second")
        install(Uri.parse("$base/a.zip"))
        assertEquals(listOf("sample.localmedia"), ids())
        // The list is emptied so the bundle install starts from nothing.
        PluginManager.deletePlugin(PluginManager.plugins.value[0])
        // The bundle file's first line is the word bundle, followed by one plug-in URL per line.
        files["/list.txt"] = "bundle\n$base/a.zip\n$base/b.zip\n".encodeToByteArray()
        install(Uri.parse("$base/list.txt"))
        // Each install goes to the head of the list: b was installed last.
        assertEquals(listOf("sample.second", "sample.localmedia"), ids())
    }

    @Test
    fun deepLinkInstallsAndReleasesTheWaiter() = runBlocking {
        files["/a.zip"] = PluginHost.pluginZip.readBytes()
        val context = RuntimeEnvironment.getApplication()
        // UNDISPATCHED makes startAndAwait run at once up to its suspension, so its startActivity
        // call is recorded before nextStartedActivity is read.
        val wait = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) {
            InstallPluginsActivity.startAndAwait(context, Uri.parse("anplayer://plugin?url=$base/a.zip"))
        }
        run(shadowOf(context).nextStartedActivity)
        wait.await()
        assertEquals(listOf("sample.localmedia"), ids())
    }

    @Test
    fun anInvalidZipShowsTheErrorAndInstallsNothing() = runBlocking {
        // Errors go to Crashlytics and the error flow the main screen shows.
        TestHost.firebase()
        files["/bad.zip"] = "not a plug-in".encodeToByteArray()
        // Subscribed before the install so the error emitted during it is caught.
        val error = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) { AnLogger.errorFlow.first() }
        install(Uri.parse("$base/bad.zip"))
        assertTrue(withTimeout(10_000) { error.await() } is PluginNotValidException)
        assertEquals(emptyList<String>(), ids())
    }

    @Test
    fun anOutdatedPluginIsFoundAndItsUpdateInstallsTheNewVersion() = runBlocking {
        // The id argument is unused here because from and to are given. v1 gains an
        // updateVersionUri right after its version; v2 only has its version set to 2.
        files["/v1.zip"] = variant("", "\"version\": 1,", "\"version\": 1, \"updateVersionUri\": \"$base/update.json\",")
        files["/v2.zip"] = variant("", "\"version\": 1,", "\"version\": 2,")
        files["/update.json"] = "{\"targetPluginVersion\": \"1.59.0\", \"version\": 2, \"versionName\": \"2.0\", \"downloadUri\": \"$base/v2.zip\"}".encodeToByteArray()
        install(Uri.parse("$base/v1.zip"))
        // Exactly one outdated plug-in is expected, paired with the update info read from
        // update.json.
        val (plugin, update) = PluginManager.findPluginsOutdated().entries.single()
        assertEquals(listOf("sample.localmedia", "2.0"), listOf(plugin.id, update.versionName))
        // The banner's update button: the installer on the update's download URI.
        val context = RuntimeEnvironment.getApplication()
        val wait = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) { InstallPluginsActivity.startAndAwait(context, Uri.parse(update.downloadUri)) }
        run(shadowOf(context).nextStartedActivity)
        wait.await()
        // After the update the list holds one plug-in, at version 2.
        assertEquals(listOf(2), PluginManager.plugins.value.map { it.version })
    }
}
