package app.ui.bindings;

import android.view.View;
import android.webkit.WebView;

/**
 * Holds a layout whose root view is the WebView itself, so the root and the content are one
 * object.
 */
public final class WebViewBinding implements a2.a_2 {

    public final WebView root;

    @Override
    public View a() {
        return this.root;
    }

    public WebViewBinding(WebView webView) {
        this.root = webView;
    }
}
