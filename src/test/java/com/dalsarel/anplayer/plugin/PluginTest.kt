/*
 * Exercises PluginManager on the packed sample plug-in zip. Its classes are loaded through
 * ShadowBaseDexClassLoader, and its network reads are served by PluginHost's loopback source. Each
 * test starts from an empty plugin list and a fresh source server, acts through the manager, then
 * checks the flow it emits, the plugins state or what the loaded extractor answers. awaitAfter
 * subscribes to a flow before running the action, so a value emitted during that action is not
 * missed.
 */
package com.dalsarel.anplayer.plugin

import android.net.Uri
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.manager.exception.PluginNotCompatibleException
import com.dalsarel.anplayer.plugin.manager.exception.PluginNotValidException
import com.dalsarel.local_account_manager.LocalAccountManager
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBaseDexClassLoader::class])
class PluginTest {
    /**
     * A new server on a new port in each test; startSource re-points local.media.source at it.
     */
    private lateinit var source: HttpServer

    @Before
    fun setUp() = runBlocking {
        // PluginManager is an object that outlives each test: start it empty.
        PluginManager.savePlugins(emptyList())
        source = PluginHost.startSource()
    }

    @After
    fun tearDown() = source.stop(0)

    /**
     * UNDISPATCHED runs async at once up to its suspension in first(), so the collector is already
     * subscribed when action runs. Under plain runBlocking, the action would run first and an
     * emission could be lost. After 10 s, withTimeout throws instead of hanging.
     */
    private fun <T> awaitAfter(flow: Flow<T>, action: () -> Unit): T = runBlocking {
        val value = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { flow.first() } }
        action()
        value.await()
    }

    /**
     * Returns the config emitted on pluginInstalled.
     */
    private fun install(zip: ByteArray = PluginHost.pluginZip.readBytes()) =
        awaitAfter(PluginManager.pluginInstalled) { PluginManager.install(zip.inputStream()) }

    /**
     * use closes the ZipOutputStream before toByteArray, so the finished archive is returned;
     * entries keep the given order.
     */
    private fun zip(vararg entries: Pair<String, ByteArray>) = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { z -> entries.forEach { (name, bytes) -> z.putNextEntry(ZipEntry(name)); z.write(bytes) } }
    }.toByteArray()

    private fun entry(name: String) = ZipFile(PluginHost.pluginZip).use { it.getInputStream(it.getEntry(name)).readBytes() }

    @Test
    fun installListsThePlugin() {
        val config = install()
        assertEquals("sample.localmedia", config.id)
        assertEquals(listOf(config), PluginManager.plugins.value)
    }

    @Test
    fun zipWithoutPluginIsNotValid() {
        // The archive has a config but no plugin entry.
        val error = awaitAfter(PluginManager.errors) {
            PluginManager.install(zip("config" to entry("config")).inputStream())
        }
        assertTrue(error is PluginNotValidException)
    }

    @Test
    fun otherTargetPluginVersionIsNotCompatible() {
        // A literal replace, so only the exact quoted "1.59.0" in the config becomes "1.58.0";
        // everything else is copied as is.
        val config = entry("config").decodeToString().replace("\"1.59.0\"", "\"1.58.0\"").encodeToByteArray()
        val error = awaitAfter(PluginManager.errors) {
            PluginManager.install(zip("config" to config, "plugin" to entry("plugin")).inputStream())
        }
        assertTrue(error is PluginNotCompatibleException)
    }

    @Test
    fun reinstallIsAnUpdate() {
        install()
        // Installing the same zip again counts as an update: it emits on pluginUpdated and leaves
        // one entry, the updated config.
        val updated = awaitAfter(PluginManager.pluginUpdated) { PluginManager.install(PluginHost.pluginZip.inputStream()) }
        assertEquals(listOf(updated), PluginManager.plugins.value)
    }

    @Test
    fun deleteRemovesThePluginAndItsFile() {
        val config = install()
        // The file is looked up while the plug-in is still listed, then checked to be gone after
        // the delete.
        val file = PluginManager.getPluginFile(config)
        awaitAfter(PluginManager.pluginDeleted) { PluginManager.deletePlugin(config) }
        assertTrue(PluginManager.plugins.value.isEmpty())
        assertFalse(file.exists())
    }

    @Test
    fun searchAnswersFromTheLocalSource() = runBlocking {
        install()
        val search = PluginManager.getMediaExtractor("local_media").create().getSearchExtractor("blue")
        // The first page of the search for "blue" holds two names in this order, and there is no
        // further page.
        assertEquals(listOf("Morning Blue", "Evening Blue"), search.next().map { it.name })
        assertFalse(search.hasNext())
    }

    @Test
    fun supportRegexPicksTheExtractor() = runBlocking {
        install()
        // startSource puts a trailing "/" on the base, so the paths are appended directly.
        val base = System.getProperty("local.media.source")
        assertEquals("local_media", PluginManager.findSupportMediaExtractorForUri(Uri.parse("${base}local-media/track/morning"))?.extractorCode)
        assertNull(PluginManager.findSupportMediaExtractorForUri(Uri.parse("${base}index.json")))
    }

    @Test
    fun currentAccountCookieReachesThePlugin() = runBlocking {
        install()
        LocalAccountManager.addAccount(RuntimeEnvironment.getApplication(), "a@localhost", "A", "sid=42", true, "local_media")
        PluginManager.getMediaExtractor("local_media").create().getFeedExtractor()
        // The feed request made by the extractor is the last one the source saw, and its Cookie
        // header must be the current account's cookie string.
        assertEquals("sid=42", PluginHost.cookies.last())
    }

    @Test
    fun trackStreamIsServedByTheSource() = runBlocking {
        install()
        val uri = Uri.parse(System.getProperty("local.media.source") + "local-media/track/morning")
        val extractor = PluginManager.getMediaExtractor("local_media").create()
        assertTrue(extractor.isMediaTrack(uri))
        val track = extractor.getMediaTrackExtractor(uri)
        assertEquals("local_media", track.getTrack().extractorCode)
        val stream = track.getAudioOnlyStreams().single()
        // The stream URI is fetched over HTTP, and its body length must equal the size of tone.wav
        // on disk.
        assertEquals(File("stubs/plugin/source/media/tone.wav").length().toInt(), URL(stream.uri.toString()).readBytes().size)
    }
}
