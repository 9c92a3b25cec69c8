package app.ui.bindings;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalsarel.components.view.listview.FixedListView;

/**
 * Wraps a FixedListView inside a LinearLayoutCompat root; the list is reached through listView,
 * not root.
 */
public final class ListContainerBinding implements a2.a_2 {

    public final LinearLayoutCompat root;

    public final FixedListView listView;

    @Override
    public View a() {
        return this.root;
    }

    public ListContainerBinding(LinearLayoutCompat linearLayoutCompat, FixedListView fixedListView) {
        this.root = linearLayoutCompat;
        this.listView = fixedListView;
    }
}
