/*
 * View binding for a layout whose root is itself a FixedListView, so root and listView always
 * refer to the same object.
 */
package app.ui.bindings;

import android.view.View;

import com.dalsarel.components.view.listview.FixedListView;

public final class FixedListBinding implements androidx.viewbinding.ViewBinding {

    public final FixedListView root;

    public final FixedListView listView;

    @Override
    public FixedListView getRoot() {
        return this.root;
    }

    public FixedListBinding(FixedListView fixedListView) {
        this.root = fixedListView;
        this.listView = fixedListView;
    }
}
