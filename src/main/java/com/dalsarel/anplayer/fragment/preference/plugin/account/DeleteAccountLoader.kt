/*
 * Runs DeleteAccountBlock for the given account inside AnCoreManager.loaderDuring and returns
 * whatever that call yields for the removal.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account

import android.content.Context
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.local_account_manager.model.LocalAccount

class DeleteAccountLoader(
    private val context: Context,
    private val account: LocalAccount,
) {
    suspend operator fun invoke() = AnCoreManager.loaderDuring {
        DeleteAccountBlock(
            context = context,
            account = account
        ).invoke()
    }
}
