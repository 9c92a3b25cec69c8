package app.ui.bindings;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Only the image button and web view are kept; the TextView argument is accepted but not stored.
 */
public final class WebLayoutBinding implements a2.a_2 {

    public final ConstraintLayout root;

    public final ImageButton imageButton;

    public final WebView webView;

    @Override
    public View a() {
        return this.root;
    }

    public WebLayoutBinding(ConstraintLayout constraintLayout, ImageButton imageButton, TextView textView, WebView webView) {
        this.root = constraintLayout;
        this.imageButton = imageButton;
        this.webView = webView;
    }
}
