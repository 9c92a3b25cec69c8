package com.dalsarel.anplayer.manager

import com.dalsarel.local_account_manager.LocalAccountManager

/**
 * Null code falls back to the default extractor code before the media extractor is set.
 */
@Suppress("DEPRECATION")
internal suspend fun collectExtractorCodeAction(code: String?) {
    // keep the active account only while it belongs to the selected extractor
    LocalAccountManager.currentAccount.value.also {
        // A null account or one from another service clears the active account, so it never
        // outlives a switch of extractor.
        if (it?.service != code) AnCoreManager.activeAccount.value = null
        else AnCoreManager.activeAccount.value = it
    }

    (code ?: AnCoreManager.defaultExtractorCode()).let { AnCoreManager.setMediaExtractor(it) }
}
