/*
 * Starts a login by emitting the matching auth-capable extractor into the view model's
 * loginRequests.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account

import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.PluginManager
import viewmodel.PluginAccountsFragmentViewModel

class LoginBlock(
    private val service: String,
    private val viewModel: PluginAccountsFragmentViewModel,
) {
    suspend operator fun invoke() = runCatching {
        viewModel.loginRequests.emit(
            // Login triggered here
            value = PluginManager.findExtractorSupportAuth().firstOrNull {
                it.extractorTitle == service
            } ?: return@runCatching
        )
    }.onFailure { AnLogger.logError(it) }
}
