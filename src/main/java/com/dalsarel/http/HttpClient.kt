/*
 * Runs blocking HTTP work on the IO dispatcher for coroutine callers. It covers plain requests
 * that return status, message, body and headers, downloads streamed into a content-resolver
 * target, manual redirect resolution, and probes that read only headers or the first bytes. Every
 * network helper gets its HttpURLConnection from createHttpURLConnection, which opens the
 * connection object and applies optional headers. Each caller then sets the method and reads, and
 * the object keeps no state between calls.
 */
package com.dalsarel.http

import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.URLUtil
import com.dalsarel.http.model.Response
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

object HttpClient {
    suspend fun makeCall(
        uri: Uri,
        contentType: String? = null,
        headers: Map<String, List<String>>? = null,
        data: String? = null,
        method: String = "GET"
    ) = withContext(Dispatchers.IO) {
        // No headers go to createHttpURLConnection here; makeCall applies its own below, joining
        // each list with ";", so ["a","b"] becomes "a;b". Method and headers are set before the
        // body is written, because opening outputStream starts the request.
        val connection: HttpURLConnection = createHttpURLConnection(uri).apply {
            requestMethod = method

            contentType?.let {
                if (it.isNotBlank())
                    setRequestProperty("Content-Type", it)
            }

            headers?.forEach { (key, value) ->
                setRequestProperty(key, value.joinToString(";"))
            }

            // The body is encoded as UTF-8, and the stream is closed by use once written.
            data?.let {
                outputStream.use { os ->
                    val bytes = it.toByteArray()
                    os.write(bytes, 0, bytes.size)
                }
            }
        }

        // A 2xx status reads the normal stream; any other status reads errorStream, which can be
        // null, and then the body is read as empty text.
        val inputStream: InputStream =
            if ((connection.responseCode in 200..299)) connection.inputStream
            else connection.errorStream ?: "".byteInputStream()

        val bufferedReader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))

        val result = Response(
            connection.responseCode,
            connection.responseMessage,
            bufferedReader.readText(),
            connection.headerFields
        )

        bufferedReader.close()

        // yield throws if the coroutine was cancelled during the exchange, so a cancelled caller
        // gets no result.
        yield()

        result
    }

    suspend fun createHttpURLConnection(
        uri: Uri,
        headers: Map<String, String>? = null,
    ): HttpURLConnection = withContext(Dispatchers.IO) {
        (URL(uri.toString())
            .openConnection() as HttpURLConnection)
            .apply {
                headers?.forEach { (key, value) ->
                    setRequestProperty(key, value)
                }
            }
    }

    suspend fun openInputStream(uri: Uri): InputStream = withContext(Dispatchers.IO) {
        createHttpURLConnection(uri).inputStream
    }

    suspend fun download(
        context: Context,
        savePath: Uri,
        downloadUri: Uri,
        headers: Map<String, String>? = null
    ): Unit = withContext(Dispatchers.IO) {
        // requireNotNull throws IllegalArgumentException when the resolver yields no stream for
        // savePath.
        val saveDataStream = requireNotNull(context.contentResolver.openOutputStream(savePath))
        withContext(Dispatchers.IO) {
            val inputStream = createHttpURLConnection(downloadUri, headers)
                .inputStream

            // The nested use blocks close the input first, then the save stream, even if copying
            // fails.
            saveDataStream.use { inputStream.use { it.copyTo(saveDataStream) } }
        }
    }

    // Follows 301/302 redirects by hand; any failure yields the last resolved uri.
    suspend fun getFinalUri(uri: Uri): Uri = withContext(Dispatchers.IO) {
        var finalUri = uri
        try {
            var connection = createHttpURLConnection(uri)

            // Each pass connects and touches inputStream, which throws on error statuses and lands
            // in the catch. The loop repeats only on 301 or 302 with an http(s) Location. For
            // example, A answers 302 to B, then B answers 200, so B is returned.
            do {
                connection.instanceFollowRedirects = false
                connection.connect()
                connection.inputStream
            } while ((connection.responseCode == 301 || connection.responseCode == 302) &&
                connection.getHeaderField("Location")
                    .takeIf { isHttpUrl(it) }
                    ?.also {
                        finalUri = Uri.parse(it)
                        connection = createHttpURLConnection(finalUri)
                    } != null
            )
            finalUri
        } catch (e: Exception) {
            finalUri
        }
    }

    fun isHttpUri(uri: Uri): Boolean = isHttpUrl(uri.toString())

    fun isHttpUrl(url: String): Boolean = URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)

    suspend fun getContentType(uri: Uri, headers: Map<String, String>? = null): String =
        withContext(
            Dispatchers.IO
        ) {
            return@withContext createHttpURLConnection(uri, headers).run {
                // HEAD fetches only the headers; with no Content-Type the result is empty.
                this.requestMethod = "HEAD"
                connect()
                contentType.orEmpty()
            }
        }

    suspend fun getContentLength(uri: Uri, headers: Map<String, String>? = null): Long = withContext(Dispatchers.IO) {
        val connection = createHttpURLConnection(uri = uri, headers = headers)

        // contentLengthLong needs API 24; below that the int value is widened, and -1 means the
        // length is unknown.
        return@withContext if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connection.contentLengthLong
        } else {
            connection.contentLength.toLong()
        }
    }

    suspend fun isM3u8File(uri: Uri, headers: Map<String, String>? = null): Boolean =
        withContext(Dispatchers.IO) {
            // Seven bytes are read once and compared to the playlist marker; the stream is never
            // closed here.
            createHttpURLConnection(uri, headers).inputStream.run {
                val byteArray = ByteArray(7)
                read(byteArray)
                byteArray.decodeToString() == "#EXTM3U"
            }
        }
}
