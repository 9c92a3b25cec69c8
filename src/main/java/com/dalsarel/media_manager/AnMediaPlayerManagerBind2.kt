/*
 * Prepares downloads by writing temp-folder and fast-download settings for the download manager,
 * then points the database at its file.
 */
package com.dalsarel.media_manager

import com.dalsarel.media_manager.download.AnMediaDirectoryManager
import com.dalsarel.media_manager.download.AnMediaDownloadManager
import com.dalsarel.media_manager.download.database.DbContext
import jallalor.MediaPreferences

internal suspend fun bindDownloads() {
    // Configure downloads
    AnMediaDownloadManager.also {
        MediaPreferences.PreferenceHelpers.putString(it, "temp_dir", AnMediaDirectoryManager.requireTempFolder().uri.toString())
        // putString takes text, so the flag is passed as the string form of true.
        MediaPreferences.PreferenceHelpers.putString(it, "fast_download", true.toString())
    }

    // Point the database at its file
    val databaseFilePath = AnMediaDirectoryManager.getDatabaseFile().absolutePath
    // The open instance is closed and cleared before the path changes, so none stays tied to the
    // previous file.
    DbContext.instance?.close()
    DbContext.instance = null
    DbContext.databasePath = databaseFilePath
}
