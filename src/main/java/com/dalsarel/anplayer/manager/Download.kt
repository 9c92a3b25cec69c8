package com.dalsarel.anplayer.manager

import com.dalsarel.anplayer.helper.MediaStreamHelper

@Suppress("DEPRECATION")
internal suspend fun emitDownloadRequest(requestDownload: MediaStreamHelper.RequestMediaDownload) {
    // Suspends until the downloads flow accepts the request.
    AnCoreManager.downloads.emit(requestDownload)
}
