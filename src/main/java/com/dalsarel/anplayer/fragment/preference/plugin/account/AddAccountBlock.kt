/*
 * Stores a new local account for a plugin extractor, encoding the raw cookies first and using the
 * config's extractorCode as the service.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account

import android.content.Context
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.model.PluginMediaExtractorConfig
import com.dalsarel.local_account_manager.LocalAccountManager
import connector.ConnectorManager

class AddAccountBlock(
    private val context: Context,
    private val cookies: String,
    private val email: String,
    private val fullName: String,
    private val config: PluginMediaExtractorConfig,
) {
    suspend operator fun invoke() = runCatching {
        val cookieAuth = ConnectorManager.encodeCookies(
            context,
            cookies,
        )

        // Not reached if encoding throws; the new account is enabled only when no accounts exist
        // yet, e.g. the first one added is on and a second is added off.
        LocalAccountManager.addAccount(
            context = context,
            email = email,
            fullName = fullName,
            cookies = cookieAuth,
            isEnabled = LocalAccountManager.accounts.value.isEmpty(),
            service = config.extractorCode
        )
    }.onFailure { AnLogger.logError(it) }
}
