/*
 * Hosts a login web page inside a bottom sheet. onCreateView clears the shared cookie store, loads
 * url in a JavaScript-enabled WebView, applies an optional user agent, exposes an interface named
 * "UserInfo" to page scripts, and installs a LoginWebViewClient. That client accumulates cookies
 * before each navigation and after each finished page, then posts a script runnable. userAgent,
 * url, fullNameCode and emailCode are read only in onCreateView, so they must be set before the
 * view is created. The result is whatever loginResult holds when get is called, and job is
 * cancelled when the view is destroyed.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account.dialog.login;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.widget.NestedScrollView;

import com.dalsarel.suspend.dialogs.ValueProvider;

import app.playlist.sheet.ExpandedBottomSheetFragment;

import kotlin.text.StringsKt;

import kotlinx.coroutines.Job;

import kotlin.Unit;

import lambdas.LoginScriptRunnable;

import util.CookiesKt;

import kotlin.jvm.functions.Function1;

public final class PluginLoginDialog extends ExpandedBottomSheetFragment implements ValueProvider<PluginLoginDialog.LoginResult> {
    /**
     * Stays null until assigned; get hands it back as is.
     */
    public LoginResult loginResult;
    /**
     * A null or blank value keeps the WebView's default user agent.
     */
    public String userAgent;
    public boolean loaded;
    /**
     * Cancelled and cleared in onDestroyView, so it cannot outlive the view.
     */
    public Job job;
    public String url = "";
    public String fullNameCode = "";
    public String emailCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears every cookie in the app's shared WebView cookie store, with no completion
        // callback, so the page does not start from an earlier session.
        CookieManager.getInstance().removeAllCookies(null);
        WebView webView = new WebView(requireContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String agent = userAgent;
        if (agent != null && !StringsKt.isBlank(agent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }
        PluginLoginDialogInjectScript injectScript = new PluginLoginDialogInjectScript(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Added before loadUrl so that the first page already sees the "UserInfo" object, because
        // a new interface becomes visible to scripts only on the next page load.
        webView.addJavascriptInterface(new app.login.UserInfoJavascriptInterface(injectScript), "UserInfo");
        // The callback gets both the WebView and this dialog, so it can act on either each time a
        // page finishes.
        webView.setWebViewClient(new LoginWebViewClient(fullNameCode, emailCode, new PluginLoginWebViewCallback(webView, this)));
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
        // The NestedScrollView, with overscroll glow disabled, is the root the fragment returns.
        NestedScrollView scrollView = new NestedScrollView(requireContext(), null);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.addView(webView);
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Job currentJob = job;
        if (currentJob != null) {
            // A null cause cancels the job without attaching a specific exception.
            currentJob.cancel(null);
        }
        job = null;
    }

    @Override
    public LoginResult get() {
        return loginResult;
    }

    public static final class LoginWebViewClient extends WebViewClient {
        /**
         * Holds the last view passed to onPageFinished, and null before the first page finishes.
         */
        public WebView webView;
        public final String fullNameCode;
        public final String emailCode;
        public final Function1<LoginWebViewClient, Unit> callback;
        /**
         * Starts empty and is only ever extended by appendCookies.
         */
        public String cookies;

        public LoginWebViewClient(String fullNameCode, String emailCode, Function1<? super LoginWebViewClient, Unit> callback) {
            super();
            this.fullNameCode = fullNameCode;
            this.emailCode = emailCode;
            this.callback = (Function1<LoginWebViewClient, Unit>) callback;
            cookies = "";
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Cookies are gathered on every finished page and are never reset; a cookie seen again
            // keeps its newest value.
            cookies = appendCookies(cookies, CookieManager.getInstance().getCookie(url));
            // The order matters: cookies and webView are updated first, the script runnable is
            // queued to run later on the view's thread, and then the callback runs at once. The
            // callback therefore sees the new cookies, but not the results of the script.
            this.webView = view;
            if (view != null) {
                view.post(new LoginScriptRunnable(this, view));
            }
            callback.invoke(this);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            CookieManager cookieManager = CookieManager.getInstance();
            Uri requestUrl;
            String url;
            if (request != null && (requestUrl = request.getUrl()) != null) {
                url = requestUrl.toString();
            } else {
                url = null;
            }
            // Cookies are also collected before each navigation; with no request URL, nothing is
            // added.
            cookies = appendCookies(cookies, url != null ? cookieManager.getCookie(url) : null);
            // The base WebViewClient returns false, so the WebView still loads the URL itself;
            // this override only records cookies.
            return super.shouldOverrideUrlLoading(view, request);
        }

        // One "name=value" entry per cookie name, with its newest value; no cookies add nothing.
        private static String appendCookies(String cookies, String more) {
            // For example, cookies "a=1" and more "b=2" pass "a=1;b=2" to parseCookies; a null
            // result becomes "" so that cookies stays non-null.
            String joined = CookiesKt.parseCookies(cookies + ";" + more);
            return joined != null ? joined : "";
        }
    }

    public static final class LoginResult {
        public final String fullName;
        public final String email;
        public final String cookies;

        public LoginResult(String fullName, String email, String cookies) {
            this.fullName = fullName;
            this.email = email;
            this.cookies = cookies;
        }

        /**
         * Objects.equals lets any field be null here.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LoginResult)) {
                return false;
            }
            LoginResult other = (LoginResult) o;
            if (!java.util.Objects.equals(fullName, other.fullName)) {
                return false;
            }
            if (!java.util.Objects.equals(email, other.email)) {
                return false;
            }
            if (!java.util.Objects.equals(cookies, other.cookies)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Calls hashCode on each field directly, so all three fields must be non-null. The
            // result equals fullName*961 + email*31 + cookies; for "a", "b", "c" that is 97*961 +
            // 98*31 + 99 = 96354.
            int result = fullName.hashCode() * 31;
            result = (email.hashCode() + result) * 31;
            return cookies.hashCode() + result;
        }

        @Override
        public String toString() {
            // The output includes the full cookie string.
            return new StringBuilder("LoginResult(fullName=").append(fullName).append(", email=").append(email)
                    .append(", cookies=").append(cookies).append(')').toString();
        }
    }
}
