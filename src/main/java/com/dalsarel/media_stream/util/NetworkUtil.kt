/*
 * Opens HTTP connections off the main thread with optional request headers, and reads a resource's
 * declared length through one.
 */
package com.dalsarel.media_stream.util

import android.os.Build
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun createHttpURLConnection(
    uri: String,
    headers: Map<String, String>?,
) = withContext(Dispatchers.IO) {
    val url = URL(uri)
    (url.openConnection() as HttpURLConnection).apply {
        headers?.forEach { setRequestProperty(it.key, it.value) }
    }
}

suspend fun getContentLength(
    uri: String,
    headers: Map<String, String>?,
) = withContext(Dispatchers.IO) {
    val conn = createHttpURLConnection(
        uri,
        headers,
    )
    // contentLengthLong needs API 24, so older devices use the int getter; both give -1 when the
    // length is unknown.
    if (Build.VERSION.SDK_INT >= 24) conn.contentLengthLong else conn.contentLength.toLong()
}
