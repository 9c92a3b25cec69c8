/*
 * Binding for a layout that is just one WebView, which getRoot returns with its concrete type.
 */
package app.ui.bindings;

import android.view.View;
import android.webkit.WebView;

public final class WebViewBinding implements androidx.viewbinding.ViewBinding {

    public final WebView root;

    @Override
    public WebView getRoot() {
        return this.root;
    }

    public WebViewBinding(WebView webView) {
        this.root = webView;
    }
}
