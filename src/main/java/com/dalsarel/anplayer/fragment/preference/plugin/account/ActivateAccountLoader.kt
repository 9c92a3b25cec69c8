/*
 * Runs ActivateAccountBlock inside AnCoreManager.loaderDuring, so callers get the same
 * enable-or-disable operation wrapped by that call, with the block's Result carrying any logged
 * failure.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account

import android.content.Context
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.local_account_manager.model.LocalAccount

class ActivateAccountLoader(
    private val context: Context,
    private val account: LocalAccount,
    private val activate: Boolean,
) {
    suspend operator fun invoke() = AnCoreManager.loaderDuring {
        ActivateAccountBlock(
            context = context,
            account = account,
            activate = activate,
        ).invoke()
    }
}
