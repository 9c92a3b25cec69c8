/*
 * Lets the user work through a pending input request in a WebView while a client collects cookies
 * from every URL the WebView loads. onCreate clears cookies, configures the WebView from the
 * request and polls the page HTML every two seconds. Once the request reports the HTML as
 * resolved, the collected cookies go to the core manager to invalidate the current extractor, and
 * the activity finishes. The request arrives through a static companion field that is set before
 * launch.
 */
package com.dalsarel.anplayer.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import listeners.CaptchaResultCallback
import listeners.ViewBindingActivity
import app.ui.bindings.WebLayoutBinding
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.media.extractor.exception.UserInputNeededException
import extensions.evaluateJavascriptSuspend
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.parseCookies

class CaptchaResolveActivity : ViewBindingActivity<WebLayoutBinding>() {

    private val webViewClient = CaptchaWebViewClient()

    companion object {
        // onCreate does nothing when this field or its URI is null.
        @JvmField
        var pendingInput: UserInputNeededException? = null

        // Appends the current page's cookies once more before parsing. requireNotNull throws if
        // the request was cleared, and the polling loop's runCatching logs that.
        fun saveCookiesAndFinish(activity: CaptchaResolveActivity) {
            AnCoreManager.invalidateCurrentExtractor(
                requireNotNull(pendingInput).uri,
                parseCookies(activity.webViewClient.apply{
                    appendCookies(webView?.url)
                }.cookies))

            activity.finish()
        }
    }

    override fun onBackPressed() {
        // Goes back in the WebView history when possible. The activity closes only when there is
        // no page to return to or no binding.
        val handledBack = binding?.run {
            webView.let {
                if (it.canGoBack()) {
                    it.goBack()
                    true
                } else {
                    false
                }
            }
        }

        if (handledBack != true) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pendingInput?.uri?.let { uri ->
            CookieManager.getInstance().removeAllCookies(CaptchaResultCallback(this, uri))

            // Poll the page content until the pending input reports it as resolved
            lifecycleScope.launch {
                runCatching {
                    delay(2000)
                    while(true) {
                        val html = binding?.webView?.let {
                            // The script returns the document's inner HTML wrapped in html tags,
                            // so isResolved receives the whole markup.
                            it.evaluateJavascriptSuspend("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();")
                        }

                        // Polling stops only when HTML was obtained and the request calls it
                        // resolved. A missing binding or a cleared request just waits another
                        // round.
                        if (html != null && pendingInput?.isResolved(html) == true) {
                            break
                        }

                        delay(2000)
                    }

                    saveCookiesAndFinish(this@CaptchaResolveActivity)
                }.onFailure {
                    // runCatching catches every Throwable, so any failure here is logged instead
                    // of propagated, including cancellation when the lifecycle scope ends.
                    AnLogger.logError(it)
                }
            }

            pendingInput?.apply {
                binding?.run {
                    webView.run {
                        settings.javaScriptEnabled = true
                        settings.userAgentString = userAgent

                        webViewClient = this@CaptchaResolveActivity.webViewClient
                    }

                    // This button closes the activity without saving cookies or invalidating the
                    // extractor.
                    actionButton.setOnClickListener {
                        finish()
                    }
                }
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): WebLayoutBinding =
        WebLayoutBinding.inflate(inflater, null, false)

    class CaptchaWebViewClient : WebViewClient() {

        var cookies = ""

        // This field is set only in onPageFinished, so it stays null until a page finishes
        // loading.
        var webView: WebView? = null

        override fun onLoadResource(view: WebView?, url: String?) {
            appendCookies(url)

            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            this.webView = view
            appendCookies(url)
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            appendCookies(request?.url?.toString())
            return super.shouldOverrideUrlLoading(view, request)
        }

        fun appendCookies(url: String?) {
            val cookie = CookieManager.getInstance().getCookie(url)
            // Cookies are always appended, never replaced. For example, starting from "", cookies
            // "a=1" and then "a=1; b=2" give ";a=1;;a=1; b=2;". A null cookie adds the text
            // "null".
            cookies = "${cookies};${cookie};"
        }

    }
}
