/*
 * Holds the views of item_12: a check box and a subtitle text under a ConstraintLayout root. There
 * is no bind or inflate, so the constructor receives the views directly.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.R;

/** Binding of layout item_12. */
public final class Item12Binding implements ViewBinding {
    public final ConstraintLayout root;
    public final CheckBox cbCheck;
    public final TextView tvSubtitle;

    /**
     * Views are stored as passed, with no null check.
     */
    public Item12Binding(ConstraintLayout root, CheckBox cbCheck, TextView tvSubtitle) {
        this.root = root;
        this.cbCheck = cbCheck;
        this.tvSubtitle = tvSubtitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
