package com.dalsarel.downloader.downloader

import android.content.Context
import android.net.Uri
import android.os.Build
import com.dalsarel.downloader.model.Download
import com.dalsarel.utils.FileUtils
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class Downloader(private val context: Context, private val download: Download) {

    suspend fun startDownload(): Unit = withContext(Dispatchers.IO) {
        download.priority = 0

        var supportsConcurrent = false
        var partitions: List<Uri>? = null
        var throwable: Exception? = null

        try {
            val conn = download.downloadUri.openConnection(download.headers)

            download.totalBytes =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) conn.contentLengthLong
                else conn.contentLength.toLong()

            // When the range check fails, wait and fall back to a single download
            supportsConcurrent = runCatching { download.paused && download.supportsRange() }
                .getOrElse {
                    delay(5000L)
                    false
                }

            partitions = downloadPartition(supportsConcurrent)
        } catch (e: Exception) {
            throwable = e
        }

        throwable?.printStackTrace()

        val failed = throwable != null

        // Only a run still at priority 0 is marked 4, so a priority changed during the download is
        // not overwritten.
        if (!failed && download.priority == 0) {
            download.priority = 4
        }

        if ((failed || download.priority != 4) && partitions != null) {
            deletePartitions(context, partitions)
        }

        // Partitions are merged only for ranged downloads; a single non-ranged partition is left
        // as written.
        if (supportsConcurrent && download.priority == 4 && partitions != null) {
            download.mergeFiles(context, partitions)
        }

        if (download.priority != 4) {
            download.priority = 2
        }
    }

    companion object {

        private suspend inline fun Downloader.download(rangeHeader: String?, savePath: Uri): Unit =
                withContext(Dispatchers.IO) {
                    val conn = download.downloadUri.openConnection(download.headers)
                    rangeHeader?.let { conn.setRequestProperty("Range", it) }

                    val input: InputStream = try {
                        conn.inputStream
                    } catch (e: Exception) {
                        // An error response makes inputStream throw, so the server's error body
                        // becomes the message.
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
                    yield()
                    // lastModified counts bytes received across all partitions.
                    download.lastModified += bytes
                    outputStream.write(buffer, 0, bytes)

                    // Wait while the download is paused
                    while (download.priority == 1) {
                        delay(1000L)
                    }

                    // Stopping here keeps what was written; the finally block still closes both
                    // streams.
                    if (!coroutineContext.isActive || download.priority == 2) break

                    bytes = inputStream.read(buffer)
                }
            } catch (e: CancellationException) {
                throwable = e
            } finally {
                outputStream.flush()
                outputStream.close()
                inputStream.close()
            }
            if (throwable != null) {
                FileUtils.delete(context, savePath)
                throw throwable
            }
        }

        private suspend fun Downloader.downloadPartition(useConcurrent: Boolean): List<Uri> {
            val partitions = mutableListOf<Uri>()
            val maxConcurrent =
                    if (download.totalBytes > Int.MAX_VALUE && useConcurrent) {
                        val maxSize = Runtime.getRuntime().maxMemory() / 2
                        ceil((download.totalBytes.toDouble() / maxSize)).toInt()
                    } else 1
            val proportionalRange: Long = Math.ceil(download.totalBytes.toDouble() / maxConcurrent).toLong()

            coroutineScope {
                repeat(maxConcurrent) { index ->
                    val partition = createPartition(index, context, download.partitionsDirUri, download, useConcurrent)
                    partitions.add(partition)
                    launch {
                        yield()
                        val rangeHeader: String? =
                                if (useConcurrent) {
                                    val endRange = (proportionalRange * (index + 1)) - 1
                                    "bytes=${proportionalRange * index}-${if (index == maxConcurrent - 1 && endRange != download.totalBytes) download.totalBytes else endRange}"
                                } else null
                        download(rangeHeader, partition)
                    }
                }
            }

            return partitions
        }

        private suspend inline fun Download.mergeFiles(context: Context, files: List<Uri>): Unit =
                withContext(Dispatchers.IO) {
                    requireNotNull(context.contentResolver.openOutputStream(savePathUri)).use { output ->
                        files.forEach { file ->
                            try {
                                requireNotNull(context.contentResolver.openInputStream(file)).copyTo(output)
                            } catch (e: Throwable) {
                                // Each partition is deleted after it is copied, or before a copy
                                // failure is rethrown.
                                FileUtils.delete(context, file)
                                throw e
                            }
                            FileUtils.delete(context, file)
                        }
                    }
                }

        private suspend inline fun Download.supportsRange(): Boolean =
                withContext(Dispatchers.IO) {
                    val conn = downloadUri.openConnection(headers)
                    conn.doInput = true
                    conn.doOutput = true
                    conn.addRequestProperty("Range", "bytes=${0}-${25}")
                    BufferedReader(InputStreamReader(conn.inputStream))
                    // A 206 Partial Content reply means the server honoured the Range header.
                    val supportsRange = conn.responseCode == HttpURLConnection.HTTP_PARTIAL
                    supportsRange
                }
    }
}
