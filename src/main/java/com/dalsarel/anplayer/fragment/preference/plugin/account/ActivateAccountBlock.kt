/*
 * Turns a stored local account on or off by passing the activate flag to
 * LocalAccountManager.enableAccount; any thrown error is logged and handed back inside the Result
 * instead of propagating.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account

import android.content.Context
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.local_account_manager.LocalAccountManager
import com.dalsarel.local_account_manager.model.LocalAccount

class ActivateAccountBlock(
    private val context: Context,
    private val account: LocalAccount,
    private val activate: Boolean,
) {
    suspend operator fun invoke() = runCatching {
        LocalAccountManager.enableAccount(
            context = context,
            account = account,
            enable = activate
        )
    }.onFailure { AnLogger.logError(it) }
}
