/*
 * Receives the sign-in details from the page and stores them on the dialog once, then dismisses
 * it.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account.dialog.login

internal class PluginLoginDialogInjectScript(
    private val dialog: PluginLoginDialog,
) : (String, String, String) -> Unit  {
    override fun invoke(fullName: String, email: String, cookies: String) {
        // The loaded flag makes any later call a no-op.
        if (!dialog.loaded) {
            dialog.loaded = true
            dialog.loginResult = PluginLoginDialog.LoginResult(fullName, email, cookies)
            dialog.dismiss()
        }
    }
}
