package lambdas

import android.webkit.WebView
import com.dalsarel.anplayer.fragment.preference.plugin.account.dialog.login.PluginLoginDialog
import org.json.JSONObject

/**
 * Runs the plug-in's name and email scripts on the login page; once either gives a value, the page
 * hands both, with the cookies collected so far, to the "UserInfo" interface.
 */
class LoginScriptRunnable(
    private val client: PluginLoginDialog.LoginWebViewClient,
    private val webView: WebView,
) : Runnable {
    override fun run() {
        // Both scripts are quoted as JSON strings, so eval gets them intact whatever quotes or
        // line breaks they hold. Page errors are swallowed.
        val name = JSONObject.quote(client.fullNameCode)
        val email = JSONObject.quote(client.emailCode)
        webView.evaluateJavascript(
            "(function(){try{var n=eval($name),e=eval($email);" +
                "if(n||e)UserInfo.onUserInfo(String(n||''),String(e||''),${JSONObject.quote(client.cookies)});}catch(x){}})()",
            null
        )
    }
}
