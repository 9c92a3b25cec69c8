/*
 * Inflates the fixed_list_panel layout, whose root is a FixedListView exposed as both root and
 * listView. inflate creates the view detached and adds it to the parent only when asked, then
 * hands it to bind.
 */
package app.ui.bindings;

import com.dalsarel.anplayer.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import com.dalsarel.components.view.listview.FixedListView;

public final class FixedListPanelBinding implements androidx.viewbinding.ViewBinding {

    public final FixedListView root;

    public final FixedListView listView;

    @Override
    public FixedListView getRoot() {
        return this.root;
    }

    public FixedListPanelBinding(FixedListView fixedListView) {
        this.root = fixedListView;
        this.listView = fixedListView;
    }

    public static FixedListPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fixed_list_panel, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static FixedListPanelBinding bind(View view) {
        // The cast throws ClassCastException unless the given view is a FixedListView.
        return new FixedListPanelBinding((FixedListView) view);
    }
}
