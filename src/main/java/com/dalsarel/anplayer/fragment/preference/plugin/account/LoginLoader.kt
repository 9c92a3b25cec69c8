/*
 * Wraps LoginBlock in AnCoreManager.loaderDuring, so a login request for the named service is
 * emitted to the view model within that call.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account

import com.dalsarel.anplayer.manager.AnCoreManager
import viewmodel.PluginAccountsFragmentViewModel

class LoginLoader(
    private val service: String,
    private val viewModel: PluginAccountsFragmentViewModel,
) {
    suspend operator fun invoke() = AnCoreManager.loaderDuring {
        LoginBlock(
            service = service,
            viewModel = viewModel
        ).invoke()
    }
}
