/*
 * Inflates the list_container layout and exposes its LinearLayoutCompat root together with the
 * FixedListView found by id inside it. inflate always inflates without attaching, adds the view to
 * the parent only when requested, and then lets bind resolve the child.
 */
package app.ui.bindings;

import com.dalsarel.anplayer.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalsarel.components.view.listview.FixedListView;

public final class ListContainerBinding implements androidx.viewbinding.ViewBinding {

    public final LinearLayoutCompat root;

    public final FixedListView listView;

    @Override
    public LinearLayoutCompat getRoot() {
        return this.root;
    }

    public ListContainerBinding(LinearLayoutCompat linearLayoutCompat, FixedListView fixedListView) {
        this.root = linearLayoutCompat;
        this.listView = fixedListView;
    }

    public static ListContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.list_container, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static ListContainerBinding bind(View view) {
        // If list_view is absent, listView ends up null and no exception is thrown. A root that is
        // not a LinearLayoutCompat fails the cast.
        return new ListContainerBinding((LinearLayoutCompat) view, view.findViewById(R.id.list_view));
    }
}
