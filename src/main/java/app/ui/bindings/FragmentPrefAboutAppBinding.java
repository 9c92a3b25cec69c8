/*
 * Holds the views of the about-app preferences screen: three buttons and three text views under a
 * LinearLayout root. No inflate or bind is declared, so the constructor is the only way to build
 * it, with views the caller supplies.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.R;
import com.google.android.material.button.MaterialButton;

/** Binding of layout an_fragment_pref_about_app. */
public final class FragmentPrefAboutAppBinding implements ViewBinding {
    public final LinearLayout root;
    public final MaterialButton btAllLogs;
    public final MaterialButton btOss;
    public final MaterialButton btTerms;
    public final TextView tvChangelogs;
    public final TextView tvLastUpdate;
    public final TextView tvVersion;

    /**
     * The arguments are stored unchanged and are final afterwards; two same-typed arguments passed
     * in swapped order would silently swap roles.
     */
    public FragmentPrefAboutAppBinding(LinearLayout root, MaterialButton btAllLogs, MaterialButton btOss, MaterialButton btTerms, TextView tvChangelogs, TextView tvLastUpdate, TextView tvVersion) {
        this.root = root;
        this.btAllLogs = btAllLogs;
        this.btOss = btOss;
        this.btTerms = btTerms;
        this.tvChangelogs = tvChangelogs;
        this.tvLastUpdate = tvLastUpdate;
        this.tvVersion = tvVersion;
    }

    /**
     * The root is typed as LinearLayout, so callers get it without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
