/*
 * Removes one local account through LocalAccountManager.removeAccount; a thrown error is caught by
 * runCatching, logged via AnLogger, and handed back in the Result rather than rethrown.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account

import android.content.Context
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.local_account_manager.LocalAccountManager
import com.dalsarel.local_account_manager.model.LocalAccount

class DeleteAccountBlock(
    private val context: Context,
    private val account: LocalAccount,
) {
    suspend operator fun invoke() = runCatching {
        LocalAccountManager.removeAccount(
            context = context,
            account = account
        )
    }.onFailure { AnLogger.logError(it) }
}
