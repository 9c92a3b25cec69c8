/*
 * Starts the plug-in account loaders for the accounts screen, each in its own coroutine on
 * viewModelScope, so unfinished work is cancelled when the view model is cleared. loginRequests is
 * a shared flow with no replay or buffer. An emitted config reaches only collectors that are
 * already present, and it is lost when none is collecting.
 */
package viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.dalsarel.anplayer.fragment.preference.plugin.account.ActivateAccountLoader
import com.dalsarel.anplayer.fragment.preference.plugin.account.AddAccountLoader
import com.dalsarel.anplayer.fragment.preference.plugin.account.DeleteAccountLoader
import com.dalsarel.anplayer.fragment.preference.plugin.account.LoginLoader
import com.dalsarel.anplayer.plugin.manager.model.PluginMediaExtractorConfig
import com.dalsarel.local_account_manager.model.LocalAccount
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** The plug-in accounts screen: sign-in requests and the account loaders, each on viewModelScope. */
class PluginAccountsFragmentViewModel(application: Application) : BaseViewModel(application) {
    /** The extractor whose login page the screen opens next. */
    val loginRequests = MutableSharedFlow<PluginMediaExtractorConfig>()

    fun login(service: String) {
        // This loader gets the view model itself, while the others take a context.
        viewModelScope.launch { LoginLoader(service, this@PluginAccountsFragmentViewModel).invoke() }
    }

    fun addAccount(context: Context, cookies: String, email: String, fullName: String, config: PluginMediaExtractorConfig) {
        viewModelScope.launch { AddAccountLoader(context, cookies, email, fullName, config).invoke() }
    }

    fun activateAccount(context: Context, account: LocalAccount, activate: Boolean) {
        // Nothing orders or merges these calls: each one starts a new loader, even for an account
        // that is already being changed.
        viewModelScope.launch { ActivateAccountLoader(context, account, activate).invoke() }
    }

    fun deleteAccount(context: Context, account: LocalAccount) {
        viewModelScope.launch { DeleteAccountLoader(context, account).invoke() }
    }
}
