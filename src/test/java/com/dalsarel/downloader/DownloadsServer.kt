/*
 * Wraps a JDK HttpServer on port 0 of the loopback address, so the system picks a free port. Each
 * request path is looked up in the files map. url builds the full address from the bound host and
 * port, and close stops the server at once.
 */
package com.dalsarel.downloader

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/** Serves fixed bodies on loopback, honours "Range: bytes=a-b" with 206; paths under /slow/ trickle. */
class DownloadsServer(private val files: Map<String, ByteArray>) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            val body = files[ex.requestURI.path]
            if (body == null) {
                ex.sendResponseHeaders(404, -1); ex.close(); return@createContext
            }
            // Only a single range is read. An open end such as bytes=100- makes toIntOrNull return
            // null, so the range runs to the last byte, and an end past the body is cut to it. For
            // example, a 10-byte body with bytes=4-99 sends bytes 4 to 9 with 206.
            val range = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")
            val from = range?.get(0)?.toInt() ?: 0
            val to = minOf(range?.get(1)?.toIntOrNull() ?: (body.size - 1), body.size - 1)
            val part = body.copyOfRange(from, to + 1)
            // The length header is exactly the size of the part being sent.
            ex.sendResponseHeaders(if (range != null) 206 else 200, part.size.toLong())
            try {
                ex.responseBody.use { out ->
                    part.asList().chunked(4096).forEach {
                        out.write(it.toByteArray()); out.flush()
                        if (ex.requestURI.path.startsWith("/slow/")) Thread.sleep(40)
                    }
                }
            } catch (_: java.io.IOException) {
            }
        }
        // Handlers run on daemon threads, so a stalled transfer never keeps the test JVM alive.
        executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        // The server starts only after its executor is set.
        start()
    }

    fun url(path: String) = "http://${server.address.hostString}:${server.address.port}$path"

    override fun close() = server.stop(0)
}
