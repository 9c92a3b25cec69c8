/*
 * Gives typed access to the an_activity_terms layout: an accept button, a read check box and a
 * WebView, under a LinearLayout root. inflate builds the tree detached, attaches it on request,
 * and hands it to bind. bind casts the root and looks up the three children by id.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.R;
import com.google.android.material.button.MaterialButton;

/** Binding of layout an_activity_terms. */
public final class TermsBinding implements ViewBinding {
    public final LinearLayout root;
    public final MaterialButton btAcceptTos;
    public final CheckBox cbRead;
    public final WebView webView;

    public TermsBinding(LinearLayout root, MaterialButton btAcceptTos, CheckBox cbRead, WebView webView) {
        this.root = root;
        this.btAcceptTos = btAcceptTos;
        this.cbRead = cbRead;
        this.webView = webView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * With no parent, the view gets no layout params from one and stays unattached until a caller
     * adds it.
     */
    public static TermsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TermsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is kept off so inflate returns the layout root; the view is added by hand on the
        // next line. A null parent with attachToParent true fails there.
        View view = inflater.inflate(R.layout.an_activity_terms, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static TermsBinding bind(View view) {
        // The lookups follow the constructor's order; a missing id leaves that field null.
        return new TermsBinding((LinearLayout) view,
                view.findViewById(R.id.bt_accept_tos),
                view.findViewById(R.id.cb_read),
                view.findViewById(R.id.web_view));
    }
}
