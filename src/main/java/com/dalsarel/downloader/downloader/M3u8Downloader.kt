/*
 * Downloads an M3U8 playlist and joins its media segments, in playlist order, into the single
 * stream at item.savePathUri. Segment names are the playlist's non-blank lines that do not start
 * with '#', and relative ones are appended to the playlist URL cut after its last slash. Each
 * chunk's size is added to item.lastModified, which becomes item.totalBytes at the end.
 * item.priority is waited on while it reads 1 and stops the copy when it is not 0, and the job
 * ends as 2 if cancelled or 4 if still 0.
 */
package com.dalsarel.downloader.downloader

import android.content.Context
import android.net.Uri
import com.dalsarel.downloader.model.Download
import com.dalsarel.http.HttpClient
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class M3u8Downloader(
    context: Context,
    item: Download
) : Downloader(context, item) {

    override suspend fun startDownload() {
        val mainUrl: String
        val text = HttpClient.createHttpURLConnection(item.downloadUri, item.headers).inputStream.bufferedReader().readLines()
        val tsUris = text.filter { it.isNotBlank() && !it.startsWith("#") }

        // For a playlist URL ending in /video/list.m3u8, mainUrl ends at /video/, so segment
        // seg1.ts resolves to /video/seg1.ts.
        item.downloadUri.toString().apply {
            mainUrl = substring(0, lastIndexOf("/") + 1)
        }

        // priority: 0 = running, 1 = paused, 2 = cancelled, 4 = completed
        item.priority = 0

        withContext(Dispatchers.IO) {
            requireNotNull(context.contentResolver.openOutputStream(item.savePathUri)).use { output ->
                tsUris.forEach { mediaName ->
                    val newUrl = when (mediaName.startsWith("http")) {
                        true -> mediaName
                        false -> mainUrl + mediaName
                    }

                    HttpClient.createHttpURLConnection(Uri.parse(newUrl), item.headers).inputStream.use { input ->
                        val buffer = ByteArray(8 * 1024)

                        var bytesRead: Int = input.read(buffer)
                        while (bytesRead >= 0) {
                            output.write(buffer, 0, bytesRead)
                            item.lastModified += bytesRead

                            bytesRead = input.read(buffer)

                            try {
                                while (item.priority == 1) delay(1000)
                            } catch (e: CancellationException) {
                                // cancellation is picked up by the isActive check below
                            }
                            // Returning here skips all remaining segments, while the use blocks
                            // still close both the segment stream and the output stream.
                            if (item.priority != 0 || !isActive) return@withContext
                        }
                    }
                }
            }
        }

        // Set on every exit, so after a pause or cancel it holds only the count reached so far.
        item.totalBytes = item.lastModified

        if (!currentCoroutineContext().isActive) {
            item.priority = 2
        } else if (item.priority == 0) {
            item.priority = 4
        }
    }
}
