/*
 * Copies the bytes behind item.downloadUri to item.savePathUri through the content resolver on the
 * IO dispatcher in 8 KiB chunks, adding each chunk's size to item.lastModified, with
 * item.totalBytes taken from the source's length. item.priority carries the run state: it is set
 * to 0 at start and waited on in one-second steps while it reads 1. The copy stops once priority
 * leaves 0 or the coroutine is inactive, and it ends as 2 if cancelled or 4 if still 0.
 */
package com.dalsarel.downloader.downloader

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import com.dalsarel.downloader.model.Download
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class LocalFileDownloader(
    context: Context,
    item: Download
) : Downloader(context, item) {

    override suspend fun startDownload() {

        // priority: 0 = running, 1 = paused, 2 = cancelled, 4 = completed
        item.priority = 0

        withContext(Dispatchers.IO) {
            val input = requireNotNull(context.contentResolver.openInputStream(item.downloadUri))
            val output = requireNotNull(context.contentResolver.openOutputStream(item.savePathUri))

            // If fromSingleUri throws IllegalArgumentException, the URI's path is read as a plain
            // file path, used only to get the length.
            val document = try {
                DocumentFile.fromSingleUri(context, item.downloadUri)!!
            } catch (e: IllegalArgumentException) {
                DocumentFile.fromFile(File(requireNotNull(item.downloadUri.path)))
            }

            item.totalBytes = document.length()

            try {
                val buffer = ByteArray(8 * 1024)

                // An empty source makes the first read return -1, so nothing is written and the
                // item is marked 4 if the coroutine is still active.
                var bytesRead: Int = input.read(buffer)
                if (bytesRead > 0) {
                    output.write(buffer, 0, bytesRead)
                    item.lastModified += bytesRead

                    try {
                        while (item.priority == 1) delay(1000)
                    } catch (e: CancellationException) {
                        // cancellation is picked up by the isActive check below
                    }
                    while (item.priority == 0 && isActive) {
                        bytesRead = input.read(buffer)
                        if (bytesRead <= 0) break

                        output.write(buffer, 0, bytesRead)
                        item.lastModified += bytesRead
                        try {
                            while (item.priority == 1) delay(1000)
                        } catch (e: CancellationException) {
                            // cancellation is picked up by the isActive check below
                        }
                    }
                }

                if (!isActive) item.priority = 2
                else if (item.priority == 0) item.priority = 4
            } finally {
                // Also runs when a read or write throws, so both streams are closed on every exit.
                output.flush()
                output.close()
                input.close()
            }
        }
    }
}
