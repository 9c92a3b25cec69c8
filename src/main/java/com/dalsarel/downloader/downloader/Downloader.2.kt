package com.dalsarel.downloader.downloader

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.dalsarel.downloader.model.Download
import com.dalsarel.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

open class Downloader(private val context: Context, val item: Download) {

    private var started = false

    suspend fun start() {
        // A second call returns without downloading again; the flag is not synchronized, so
        // concurrent callers may both pass this check.
        if (started) return

        started = true
        startDownload()
    }

    open suspend fun startDownload() {
        withContext(Dispatchers.IO) {
            // Splitting is only attempted when the total size is known; otherwise the whole
            // download goes to one target.
            downloadPartition(this@Downloader, split = !item.isUnknownSize)
        }
    }

    companion object {
        @JvmStatic
        fun openConnection(uri: Uri, headers: Map<String, String>?) =
                (URL(uri.toString()).openConnection() as HttpURLConnection).apply {
                    // Redirects are not followed automatically, so a 3xx response reaches the
                    // caller as is.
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
            // Without splitting there is a single partition and it is the final save path itself,
            // so nothing is created in the temp dir.
            download.savePathUri
        } else {
            val name = "partition-${download.downloadId}-$index"
            // The separator is appended already encoded as %2F, so the child sits inside the
            // encoded tree path of tempDir.
            val partitionUri = Uri.parse("$tempDir%2F$name")

            // delete old partition if exists
            val partition = FileUtils.fromUri(context, partitionUri)
            // Any leftover partition with the same name is removed first so the new file gets
            // exactly this name instead of a renamed copy.
            FileUtils.deleteDocument(context, partition)

            // create a new partition
            val dir = try {
                DocumentFile.fromTreeUri(context, tempDir)
            } catch (e: IllegalArgumentException) {
                // fromTreeUri throws for a plain file uri, so tempDir is then treated as a
                // filesystem path.
                DocumentFile.fromFile(File(requireNotNull(tempDir.path)))
            }
            requireNotNull(dir?.createFile("", name)).uri
        }

        private suspend fun deletePartitions(context: Context, partitions: List<Uri>) =
                partitions.forEach { FileUtils.deleteUri(context, it) }

        /**
         * Splits the download into partitions and returns their uris
         */
        private suspend fun downloadPartition(downloader: Downloader, split: Boolean): List<Uri> {
            val partitions = arrayListOf<Uri>()

            // how many partitions should we split into
            val partitionCount = if (!split || downloader.item.totalBytes / 1000000 < 2) 1
            else if (downloader.item.totalBytes / 1000000 < 50) 4
            else 8

            coroutineScope {
                try {
                    // load them one by one
                    repeat(partitionCount) { i ->
                        val partition = createPartition(i, downloader.context, downloader.item.tempDir, downloader.item, split)
                        partitions += partition
                    }
                } catch (e: Exception) {
                    // delete any we created in case of failures
                    deletePartitions(downloader.context, partitions)
                    partitions.clear()
                    // On failure no partial list is returned; partitions already created are
                    // deleted and the exception is rethrown.
                    throw e
                }
            }

            return partitions
        }
    }
}
