/*
 * Gives typed access to the dialog_multi_page_select layout: a back button, an OK button, a
 * multi-tab selection view, a loading bar and a title. inflate produces the view tree detached,
 * attaches it only when asked, and passes it to bind. bind casts the root to LinearLayout and
 * looks up each child by id in constructor order.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.R;
import com.dalsarel.components.view.selection.MultiTabSelectionView;
import com.google.android.material.button.MaterialButton;

/** Binding of layout dialog_multi_page_select. */
public final class DialogMultiPageSelectBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageButton btBack;
    public final MaterialButton btOk;
    /**
     * The selection view comes from the components library, so the layout must declare that class
     * under cv_multi_tab_selection, or bind's assignment fails.
     */
    public final MultiTabSelectionView cvMultiTabSelection;
    public final ProgressBar pbLoader;
    public final TextView tvTitle;

    /**
     * The views are stored as given; an id absent from the layout leaves its field null.
     */
    public DialogMultiPageSelectBinding(LinearLayout root, ImageButton btBack, MaterialButton btOk, MultiTabSelectionView cvMultiTabSelection, ProgressBar pbLoader, TextView tvTitle) {
        this.root = root;
        this.btBack = btBack;
        this.btOk = btOk;
        this.cvMultiTabSelection = cvMultiTabSelection;
        this.pbLoader = pbLoader;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static DialogMultiPageSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is off here so inflate returns the layout root; the parent, if present, only
        // supplies layout params until the next line adds the view.
        View view = inflater.inflate(R.layout.dialog_multi_page_select, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static DialogMultiPageSelectBinding bind(View view) {
        // The five lookups follow the constructor's parameter order; a reordering among same-typed
        // views would compile yet bind the wrong one.
        return new DialogMultiPageSelectBinding((LinearLayout) view,
                view.findViewById(R.id.bt_back),
                view.findViewById(R.id.bt_ok),
                view.findViewById(R.id.cv_multi_tab_selection),
                view.findViewById(R.id.pb_loader),
                view.findViewById(R.id.tv_title));
    }
}
