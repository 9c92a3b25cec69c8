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

    override fun available() = inputStream.available()

    override fun close() = inputStream.close()

    override fun equals(other: Any?) = inputStream.equals(other)

    override fun hashCode() = inputStream.hashCode()

    override fun mark(readlimit: Int) = inputStream.mark(readlimit)

    override fun markSupported() = inputStream.markSupported()

    override fun read() = inputStream.read()

    override fun reset() = inputStream.reset()

    /**
     * Instead of reading and discarding, this opens a new request from byte n. For example, n =
     * 500 sends "bytes=500-". It always reports n as skipped, and the old stream is replaced
     * without being closed.
     */
    override fun skip(n: Long): Long {

        // Reopen the stream starting at byte n via a Range request
        val rangeHeader = headers ?: HashMap()
        rangeHeader["Range"] = "bytes=$n-"

        inputStream = runBlocking {
            createHttpURLConnection(streamUri.toString(), rangeHeader).inputStream
        }

        return n
    }

    override fun toString() = inputStream.toString()

    override fun read(b: ByteArray) = inputStream.read(b)

    override fun read(b: ByteArray, off: Int, len: Int) = inputStream.read(b, off, len)
}
