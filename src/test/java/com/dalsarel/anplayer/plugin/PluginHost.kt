package com.dalsarel.anplayer.plugin

import com.sun.net.httpserver.HttpServer
import dalvik.system.BaseDexClassLoader
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLClassLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part for media extractor plug-ins on the JVM (Robolectric): the sample plug-in as the
 * build packs it, the local source it reads, and DexClassLoader loading what the JVM can load.
 */
object PluginHost {
    /** stubs/plugin packed by build/plugin.groovy: `config` + `plugin` (a jar). */
    val pluginZip = File("target/plugin/local-media.zip")

    /** Cookie headers the source has received, one per request (null: none sent). */
    val cookies = mutableListOf<String?>()

    /**
     * Serves [dir] over HTTP on loopback and points the plug-in at it (setting local.media.source).
     */
    fun startSource(dir: File = File("stubs/plugin/source")): HttpServer {
        // Port 0 lets the system pick a free port; the bound port is read from address once
        // started.
        val loopback = InetAddress.getLoopbackAddress()
        return HttpServer.create(InetSocketAddress(loopback, 0), 0).apply {
            createContext("/") { exchange ->
                cookies += exchange.requestHeaders.getFirst("Cookie")
                // The leading "/" is dropped so the path resolves under [dir] rather than from the
                // file system root.
                val file = File(dir, exchange.requestURI.path.removePrefix("/"))
                if (file.isFile) {
                    exchange.sendResponseHeaders(200, file.length())
                    exchange.responseBody.use { it.write(file.readBytes()) }
                } else {
                    // A length of -1 sends the 404 with no body; close then ends the exchange.
                    exchange.sendResponseHeaders(404, -1)
                    exchange.close()
                }
            }
            start()
            // Set after start so address.port is the bound port; the trailing "/" lets callers
            // append paths such as "local-media/track/morning" directly.
            System.setProperty("local.media.source", "http://${loopback.hostAddress}:${address.port}/")
        }
    }
}

/**
 * DexClassLoader on the JVM: the `plugin` file is a jar, so its classes are loaded from it, with
 * the app's class loader as parent as on a device.
 */
@Implements(BaseDexClassLoader::class)
class ShadowBaseDexClassLoader {
    /**
     * Set by the constructor shadow, which runs before any findClass call.
     */
    private lateinit var jar: URLClassLoader

    @Implementation
    protected fun __constructor__(dexPath: String, optimizedDirectory: File?, librarySearchPath: String?, parent: ClassLoader?) {
        // The jar comes first in the URL list, and the parent still answers for classes the app
        // already has.
        jar = URLClassLoader(arrayOf(File(dexPath).toURI().toURL()), parent)
    }

    @Implementation
    protected fun findClass(name: String): Class<*> = jar.loadClass(name)
}
