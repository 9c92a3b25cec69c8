package com.dalsarel.media_stream.util

import android.net.Uri
import java.io.InputStream
import kotlinx.coroutines.runBlocking

class ProgressiveHttpStream(
    private val streamUri: Uri,
    private val headers: HashMap<String, String>?,
) : InputStream() {

    /**
     * The connection opens at construction and blocks the calling thread until the response stream
     * is available.
     */
    private var inputStream = runBlocking {
        createHttpURLConnection(streamUri.toString(), headers).inputStream
    }

    private var position = 0L

    private var markPosition = 0L

    override fun available() = inputStream.available()

    override fun close() = inputStream.close()

    override fun equals(other: Any?) = inputStream.equals(other)

    override fun hashCode() = inputStream.hashCode()

    override fun mark(readlimit: Int) = inputStream.mark(readlimit).also { markPosition = position }

    override fun markSupported() = inputStream.markSupported()

    override fun read() = inputStream.read().also { if (it >= 0) position++ }

    override fun reset() = inputStream.reset().also { position = markPosition }

    /**
     * Instead of reading and discarding, this opens a new request n bytes past the current
     * position. For example, n = 500 at the start sends "bytes=500-". It always reports n as
     * skipped, and the old stream is replaced
     * without being closed.
     */
    override fun skip(n: Long): Long {

        // Reopen the stream n bytes past the current position via a Range request
        val rangeHeader = headers ?: HashMap()
        val start = position + n
        rangeHeader["Range"] = "bytes=$start-"

        inputStream = runBlocking {
            createHttpURLConnection(streamUri.toString(), rangeHeader).inputStream
        }
        position = start

        return n
    }

    override fun toString() = inputStream.toString()

    override fun read(b: ByteArray) = inputStream.read(b).also { if (it > 0) position += it }

    override fun read(b: ByteArray, off: Int, len: Int) =
        inputStream.read(b, off, len).also { if (it > 0) position += it }
}
