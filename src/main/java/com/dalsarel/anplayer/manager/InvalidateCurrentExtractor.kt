package com.dalsarel.anplayer.manager

import android.net.Uri
import com.dalsarel.anplayer.plugin.manager.PluginManager

private suspend fun AnCoreManager.invalidateCurrentExtractor(uri: Uri, cookieString: String?) {
    try {
        // Nothing to invalidate when no extractor is current; the cookies are then not stored
        // either.
        val extractor = this.extractor.value ?: return

        PluginManager.setResolveCookies(extractor.extractorCode, uri, cookieString)
        // Recreate the extractor; on failure it is cleared.
        try {
            this.extractor.value = extractorSource?.create()
        } catch (e: Exception) {
            this.extractor.value = null
            AnLogger.logError(e)
        }
    } catch (t: Throwable) {
        // Any throwable, including one from storing cookies, is logged and swallowed, so callers
        // never see a failure.
        AnLogger.logError(t)
    }
}
