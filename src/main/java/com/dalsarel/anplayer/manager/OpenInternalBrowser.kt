package com.dalsarel.anplayer.manager

import android.net.Uri

private suspend fun AnCoreManager.openInternalBrowser(uri: Uri) {
    // Hands the URI to collectors of browserUris and returns once it is emitted.
    browserUris.emit(uri)
}
