package com.dalsarel.media_manager.download

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.media_manager.mediaContext
import com.dalsarel.utils.FileUtils
import java.io.File

/**
 * The folder that downloaded medias, their thumbnails and subtitles are written to: the active
 * workspace (a folder the user picked), or the app's own media folder when none is active.
 * Files are named by the asset's uuid.
 */
object AnMediaDirectoryManager {

    var onMediaRemoved: ((Long) -> Unit)? = null

    private var folder: DocumentFile? = null

    /**
     * Resolved once and cached in folder until clear(). A null from fromTreeUri falls through to
     * the app folder, which is created when missing.
     */
    private fun workspace(): DocumentFile = folder
        ?: (AnPreferenceManager.workspaces.value.firstOrNull { it.active }
            ?.let { DocumentFile.fromTreeUri(mediaContext, Uri.parse(it.url)) }
            ?: DocumentFile.fromFile(File(mediaContext.getExternalFilesDir(null) ?: mediaContext.filesDir, "medias").apply { mkdirs() }))
            .also { folder = it }

    // The child is named as FileUtils.requireFile names it: the folder's uri, an encoded slash and the name.
    suspend fun getUri(name: String): Uri = Uri.parse("${workspace().uri}%2F$name")

    suspend fun createDocumentFile(name: String): DocumentFile =
        FileUtils.requireFile(mediaContext, workspace(), name, "")

    suspend fun deleteDocumentFile(name: String) = FileUtils.deleteDocument(mediaContext, getUri(name))

    /**
     * A null path is ignored.
     */
    suspend fun delete(path: String?) {
        if (path != null) deleteDocumentFile(path)
    }

    /** Holds the partitions of ranged downloads until they are merged. */
    fun requireTempFolder(): DocumentFile =
        workspace().let { it.findFile("temp") ?: requireNotNull(it.createDirectory("temp")) }

    /**
     * Kept in app storage, not the workspace, so switching workspaces leaves the database in
     * place.
     */
    fun getDatabaseFile(): File = mediaContext.getDatabasePath("an_media_downloads.db")

    /** Forgets the folder, so the next use picks up the workspace active then. */
    suspend fun clear() {
        folder = null
    }
}
