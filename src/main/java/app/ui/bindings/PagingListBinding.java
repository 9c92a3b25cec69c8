/*
 * Inflates the paging_list layout and pairs its LinearLayout root with the PagingListView found
 * under lv_list. inflate never attaches during inflation: it adds the view to the parent itself
 * only when asked, then hands off to bind.
 */
package app.ui.bindings;

import com.dalsarel.anplayer.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalsarel.components.view.listview.PagingListView;

public final class PagingListBinding implements androidx.viewbinding.ViewBinding {

    public final LinearLayout root;

    public final PagingListView lvList;

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    public PagingListBinding(LinearLayout linearLayout, PagingListView pagingListView) {
        this.root = linearLayout;
        this.lvList = pagingListView;
    }

    public static PagingListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.paging_list, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static PagingListBinding bind(View view) {
        // A root that is not a LinearLayout fails the cast, and a missing lv_list leaves lvList
        // null.
        return new PagingListBinding((LinearLayout) view, view.findViewById(R.id.lv_list));
    }
}
