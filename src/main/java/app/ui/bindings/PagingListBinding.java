package app.ui.bindings;

import android.view.View;
import android.widget.LinearLayout;

import com.dalsarel.components.view.listview.PagingListView;

/**
 * Wraps a PagingListView inside a LinearLayout root; the list is reached through listView.
 */
public final class PagingListBinding implements a2.a_2 {

    public final LinearLayout root;

    public final PagingListView listView;

    @Override
    public View a() {
        return this.root;
    }

    public PagingListBinding(LinearLayout linearLayout, PagingListView pagingListView) {
        this.root = linearLayout;
        this.listView = pagingListView;
    }
}
