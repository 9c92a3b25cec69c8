/*
 * Inflates the web_layout layout and keeps its ConstraintLayout root, an ImageButton and a
 * WebView. inflate always inflates detached, attaches to the parent only when asked, and then lets
 * bind find the children by id.
 */
package app.ui.bindings;

import com.dalsarel.anplayer.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class WebLayoutBinding implements androidx.viewbinding.ViewBinding {

    public final ConstraintLayout root;

    public final ImageButton actionButton;

    public final WebView webView;

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public WebLayoutBinding(ConstraintLayout constraintLayout, ImageButton imageButton, TextView textView, WebView webView) {
        this.root = constraintLayout;
        this.actionButton = imageButton;
        this.webView = webView;
    }

    public static WebLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.web_layout, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static WebLayoutBinding bind(View view) {
        // tv_title is looked up only to fill the TextView parameter, which the constructor does
        // not store. A missing action_button or web_view leaves that field null.
        return new WebLayoutBinding((ConstraintLayout) view, view.findViewById(R.id.action_button), view.findViewById(R.id.tv_title), view.findViewById(R.id.web_view));
    }
}
