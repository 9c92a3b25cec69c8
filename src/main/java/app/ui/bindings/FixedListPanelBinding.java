package app.ui.bindings;

import android.view.View;

import com.dalsarel.components.view.listview.FixedListView;

/**
 * The root view is the FixedListView itself, so there is no separate list field.
 */
public final class FixedListPanelBinding implements a2.a_2 {

    public final FixedListView root;

    @Override
    public View a() {
        return this.root;
    }

    public FixedListPanelBinding(FixedListView fixedListView) {
        this.root = fixedListView;
    }
}
