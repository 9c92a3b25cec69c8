/*
 * The FixedListView passed to the constructor serves as both the root and the list, so the two
 * fields always hold the same instance.
 */
package app.ui.bindings;

import android.view.View;

import com.dalsarel.components.view.listview.FixedListView;

public final class FixedListDialogBinding implements androidx.viewbinding.ViewBinding {

    public final FixedListView root;

    public final FixedListView listView;

    @Override
    public FixedListView getRoot() {
        return this.root;
    }

    public FixedListDialogBinding(FixedListView fixedListView) {
        this.root = fixedListView;
        this.listView = fixedListView;
    }
}
