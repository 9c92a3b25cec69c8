package com.dalsarel.utils

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object FileUtils {

    /**
     * Returns false when either stream cannot be opened; exceptions thrown while copying are not
     * caught and reach the caller.
     */
    suspend fun copyDocumentFile(
        context: Context,
        from: DocumentFile,
        to: DocumentFile,
    ): Boolean {
        return withContext(Dispatchers.IO) {
            val fromUri = from.uri
            val toUri = to.uri

            val input = context.contentResolver.openInputStream(fromUri) ?: return@withContext false
            val copySuccess = input.use {
                // Returning false here still closes the input stream, because use closes it in a
                // finally block.
                val output = context.contentResolver.openOutputStream(toUri) ?: return@withContext false
                output.use {
                    input.copyTo(output)
                }
                true
            }
            return@withContext copySuccess
        }
    }

    /**
     * Does nothing for a null or missing uri, and resolves the uri through fromUri so file uris
     * get a DocumentFile that can delete them.
     */
    suspend fun deleteDocument(context: Context, uri: Uri?) = withContext(Dispatchers.IO) {
        if (uri == null) return@withContext
        if (documentExists(context, uri)) {
            fromUri(context, uri).delete()
        }
    }

    suspend fun deleteDocument(context: Context, document: DocumentFile?) =
        withContext(Dispatchers.IO) {
            if (document == null) return@withContext
            if (documentExists(context, document.uri)) {
                document.delete()
            }
        }


    /**
     * File urls are checked directly on disk, and other uris by opening a stream, so unreadable
     * documents count as missing. An IllegalArgumentException falls back to the DocumentFile's own
     * exists check, and any other exception gives false.
     */
    suspend fun documentExists(context: Context, uri: Uri?): Boolean = withContext(Dispatchers.IO) {
        return@withContext if (uri == null) false
        else
            try {
                if (URLUtil.isFileUrl(uri.toString()))
                    return@withContext File(uri.path ?: "").exists()
                checkNotNull(context.contentResolver.openInputStream(uri)).close()
                true
            } catch (e: IllegalArgumentException) {
                DocumentFile.fromSingleUri(context, uri)?.exists() == true
            } catch (e: Exception) {
                false
            }
    }

    suspend fun requireFile(
        context: Context,
        parent: DocumentFile,
        child: String,
        mime: String,
    ) = withContext(Dispatchers.IO) {
        // Appends an encoded slash and the raw child name to the parent uri. For example, parent
        // ending "primary%3ADocs" with child "a.txt" gives "primary%3ADocs%2Fa.txt".
        val uri = parent.uri.toString().plus("%2F").plus(child).toUri()

        if (documentExists(context, uri)) {
            fromUri(context, uri)
        } else {
            // Throws IllegalStateException if the provider could not create the file.
            checkNotNull(
                parent.createFile(mime, child)
            )
        }
    }

    fun fromUri(
        context: Context,
        uri: Uri,
    ): DocumentFile {
        val documentFile = try {
            // fromSingleUri takes a file uri without complaint, but could not delete it.
            require(!URLUtil.isFileUrl(uri.toString()))
            DocumentFile.fromSingleUri(context, uri)
        } catch (e: IllegalArgumentException) {
            // Throws IllegalStateException when a file uri has no path.
            DocumentFile.fromFile(File(checkNotNull(uri.path)))
        }

        return checkNotNull(documentFile)
    }
}

suspend fun DocumentFile.readText(context: Context) = withContext(Dispatchers.IO) {
    // Yields null when no input stream can be opened.
    context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
}

suspend fun DocumentFile.writeText(context: Context, content: String) = withContext(Dispatchers.IO) {
    // Kotlin's writer() encodes as UTF-8; the result is null when no output stream can be opened.
    context.contentResolver.openOutputStream(uri)
        ?.writer()
        ?.use { it.write(content) }
}
