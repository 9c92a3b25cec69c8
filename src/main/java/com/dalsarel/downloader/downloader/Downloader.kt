/*
 * Downloads one HTTP resource into a Download's save location on the IO dispatcher. It can split
 * the transfer into byte-range partitions when the server answers a range probe and the size
 * exceeds Int.MAX_VALUE. startDownload reads the content length, decides whether to split, runs
 * one coroutine per partition through download and downloadStream, and then merges or deletes the
 * partition files. The item's priority field is shared state: the copy loop waits while it is 1
 * and stops when it is 2, and startDownload sets it to 4 on success or 2 otherwise.
 */
package com.dalsarel.downloader.downloader

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.documentfile.provider.DocumentFile
import com.dalsarel.downloader.model.Download
import com.dalsarel.utils.FileUtils
import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

open class Downloader(protected val context: Context, val item: Download) {

    /**
     * Set on the first start call, so later calls return without opening another connection.
     */
    private var started = false

    suspend fun start() {
        if (started) return

        started = true
        startDownload()
    }

    open suspend fun startDownload(): Unit = withContext(Dispatchers.IO) {
        item.priority = 0

        var supportsConcurrent = false
        var partitions: List<Uri>? = null
        var throwable: Exception? = null

        try {
            val conn = openConnection(item.downloadUri, item.headers)

            // This connection is opened only to read the content length, which feeds the partition
            // count and byte ranges; below API level N the Int getter is used.
            item.totalBytes =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) conn.contentLengthLong
                else conn.contentLength.toLong()

            // When the range check fails, wait and fall back to a single download
            supportsConcurrent = runCatching { item.paused && item.supportsRange() }
                .getOrElse {
                    delay(5000L)
                    false
                }

            partitions = downloadPartition(supportsConcurrent)
        } catch (e: Exception) {
            throwable = e
        }

        // Any exception from the length lookup or the transfer ends up here, so the steps below
        // decide cleanup from throwable and priority rather than from control flow.
        throwable?.printStackTrace()

        val failed = throwable != null

        // A priority still at 0 means nothing changed it during the transfer, so a clean finish is
        // recorded as 4.
        if (!failed && item.priority == 0) {
            item.priority = 4
        }

        // Partition files are removed whenever the run did not end at priority 4. When not split,
        // the single entry is savePathUri itself, so this also removes the target file.
        if ((failed || item.priority != 4) && partitions != null) {
            deletePartitions(context, partitions)
        }

        // Merging applies only to split runs, because an unsplit run wrote straight into
        // savePathUri.
        if (supportsConcurrent && item.priority == 4 && partitions != null) {
            item.mergeFiles(context, partitions)
        }

        if (item.priority != 4) {
            item.priority = 2
        }
    }

    companion object {
        @JvmStatic
        fun openConnection(uri: Uri, headers: Map<String, String>?) =
                (URL(uri.toString()).openConnection() as HttpURLConnection).apply {
                    // Redirects are not followed, so a 3xx response comes back as-is to the
                    // caller.
                    instanceFollowRedirects = false
                    headers?.forEach { (key, value) ->
                        setRequestProperty(key, value)
                    }
                }

        private suspend fun createPartition(
                index: Int,
                context: Context,
                tempDir: Uri,
                download: Download,
                split: Boolean
        ) = if (!split) {
            // Without splitting there is one partition, and it is the final destination.
            download.savePathUri
        } else {
            val name = "partition-${download.downloadId}-$index"
            // %2F is an encoded slash, so the name is appended as a child inside the encoded
            // document path of tempDir.
            val partitionUri = Uri.parse("$tempDir%2F$name")

            // delete old partition if exists
            val partition = FileUtils.fromUri(context, partitionUri)
            FileUtils.deleteDocument(context, partition)

            // create a new partition
            val dir = try {
                DocumentFile.fromTreeUri(context, tempDir)
            } catch (e: IllegalArgumentException) {
                // fromTreeUri rejects URIs that are not tree URIs, so tempDir is then treated as a
                // plain filesystem path.
                DocumentFile.fromFile(File(requireNotNull(tempDir.path)))
            }
            requireNotNull(dir?.createFile("", name)).uri
        }

        private suspend fun deletePartitions(context: Context, partitions: List<Uri>) =
                withContext(NonCancellable) { partitions.forEach { FileUtils.deleteDocument(context, it) } }

        private suspend inline fun Downloader.download(rangeHeader: String?, savePath: Uri): Unit =
                withContext(Dispatchers.IO) {
                    val conn = openConnection(item.downloadUri, item.headers)
                    rangeHeader?.let { conn.setRequestProperty("Range", it) }

                    val input: InputStream = try {
                        conn.inputStream
                    } catch (e: Exception) {
                        // An error status makes inputStream throw, so the server's error body
                        // becomes the exception message.
                        throw Exception(conn.errorStream.bufferedReader().readText())
                    }

                    val output: OutputStream = requireNotNull(context.contentResolver.openOutputStream(savePath))

                    downloadStream(input, output, savePath)
                }

        private suspend inline fun Downloader.downloadStream(
                inputStream: InputStream,
                outputStream: OutputStream,
                savePath: Uri
        ): Unit = withContext(Dispatchers.IO) {
            var throwable: Throwable? = null
            try {
                val bufferSize = DEFAULT_BUFFER_SIZE
                val buffer = ByteArray(bufferSize)
                var bytes = inputStream.read(buffer)
                while (bytes != -1) {
                    // yield gives cancellation a chance to be checked between buffer reads.
                    yield()
                    // Each chunk's byte count is added to item.lastModified before the write.
                    item.lastModified += bytes
                    outputStream.write(buffer, 0, bytes)

                    // Wait while the download is paused
                    while (item.priority == 1) {
                        delay(1000L)
                    }

                    // Breaking on cancellation or priority 2 leaves the bytes written so far, and
                    // the finally block still flushes and closes both streams.
                    if (!coroutineContext.isActive || item.priority == 2) break

                    bytes = inputStream.read(buffer)
                }
            } catch (e: CancellationException) {
                // Only cancellation is caught, so the partial file is deleted and the exception
                // rethrown; other exceptions pass through after the streams are closed.
                throwable = e
            } finally {
                outputStream.flush()
                outputStream.close()
                inputStream.close()
            }
            if (throwable != null) {
                withContext(NonCancellable) { FileUtils.deleteDocument(context, savePath) }
                throw throwable
            }
        }

        private suspend fun Downloader.downloadPartition(useConcurrent: Boolean): List<Uri> {
            val partitions = mutableListOf<Uri>()
            // Each part is sized to at most half the maximum heap, rounded up. If totalBytes is
            // 3,000,000,000 and maxSize is 1,000,000,000, there are 3 parts.
            val maxConcurrent =
                    if (item.totalBytes > Int.MAX_VALUE && useConcurrent) {
                        val maxSize = Runtime.getRuntime().maxMemory() / 2
                        ceil((item.totalBytes.toDouble() / maxSize)).toInt()
                    } else 1
            // Continuing that example, each part spans 1,000,000,000 bytes.
            val proportionalRange: Long = Math.ceil(item.totalBytes.toDouble() / maxConcurrent).toLong()

            try { coroutineScope {
                repeat(maxConcurrent) { index ->
                    val partition = createPartition(index, context, item.tempDir, item, useConcurrent)
                    partitions.add(partition)
                    launch {
                        yield()
                        val rangeHeader: String? =
                                if (useConcurrent) {
                                    // Index 1 gets bytes=1000000000-1999999999. For the last
                                    // index, endRange is 2999999999, which differs from
                                    // totalBytes, so the header ends at 3000000000 instead.
                                    val endRange = (proportionalRange * (index + 1)) - 1
                                    "bytes=${proportionalRange * index}-${if (index == maxConcurrent - 1 && endRange != item.totalBytes) item.totalBytes else endRange}"
                                } else null
                        download(rangeHeader, partition)
                    }
                }
            } } catch (e: Exception) {
                // Partition files created before the failure are removed before the exception
                // reaches startDownload.
                deletePartitions(context, partitions)
                throw e
            }

            return partitions
        }

        private suspend inline fun Download.mergeFiles(context: Context, files: List<Uri>): Unit =
                withContext(Dispatchers.IO) {
                    requireNotNull(context.contentResolver.openOutputStream(savePathUri)).use { output ->
                        files.forEach { file ->
                            try {
                                // Partitions are appended in list order, which matches their byte
                                // ranges, and each is deleted after it is copied or when its copy
                                // fails.
                                requireNotNull(context.contentResolver.openInputStream(file)).copyTo(output)
                            } catch (e: Throwable) {
                                FileUtils.deleteDocument(context, file)
                                throw e
                            }
                            FileUtils.deleteDocument(context, file)
                        }
                    }
                }

        private suspend inline fun Download.supportsRange(): Boolean =
                withContext(Dispatchers.IO) {
                    val conn = openConnection(downloadUri, headers)
                    conn.doInput = true
                    conn.doOutput = false
                    // A 26-byte range is requested, and the server counts as range-capable only if
                    // it answers with HTTP 206 Partial Content.
                    conn.addRequestProperty("Range", "bytes=${0}-${25}")
                    BufferedReader(InputStreamReader(conn.inputStream))
                    val supportsRange = conn.responseCode == HttpURLConnection.HTTP_PARTIAL
                    supportsRange
                }
    }
}
