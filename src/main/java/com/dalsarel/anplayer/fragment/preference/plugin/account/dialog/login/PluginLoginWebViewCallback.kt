/*
 * Starts one repeating task per dialog that re-runs the login script in the dialog's web view
 * every second.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account.dialog.login

import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import com.dalsarel.anplayer.manager.AnLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lambdas.LoginScriptRunnable

internal class PluginLoginWebViewCallback(
    private val view: WebView,
    private val dialog: PluginLoginDialog,
) : (PluginLoginDialog.LoginWebViewClient) -> Unit {
    override fun invoke(client: PluginLoginDialog.LoginWebViewClient) {
        runCatching {
            // The job field keeps repeated callbacks from starting a second loop.
            if (dialog.job == null) {
                // The task is tied to the view lifecycle, so it is cancelled when the dialog's
                // view goes away.
                dialog.job = dialog.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    kotlin.runCatching {
                        delay(1000L)

                        // Re-run the login script on the page every second until cancelled
                        while (true) {
                            // The loop runs on an IO thread, so the script is posted to the web
                            // view's UI thread.
                            client.webView?.let { webView ->
                                webView.post(LoginScriptRunnable(client, webView))
                            }
                            delay(1000L)
                        }
                    }.onFailure {
                        // Cancellation surfaces here as an exception from delay, so it is logged
                        // too.
                        AnLogger.logError(it)
                    }
                }

            }
        }
    }


}
