package app.ui.bindings;

import android.view.View;

import com.dalsarel.components.view.listview.FixedListView;

/**
 * The root view is the FixedListView itself, so no separate list field exists.
 */
public final class FixedListBinding implements a2.a_2 {

    public final FixedListView root;

    @Override
    public View a() {
        return this.root;
    }

    public FixedListBinding(FixedListView fixedListView) {
        this.root = fixedListView;
    }
}
