/*
 * Gives typed access to the home_fragment layout: a NestedScrollView root holding seven list views
 * and one LinearLayout container. inflate creates the tree detached, adds it to the parent only on
 * request, and passes it to bind. bind casts the root and looks up the eight children by id, in
 * the constructor's order.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.R;
import com.dalsarel.components.view.listview.FixedListView;

/** Binding of layout home_fragment. */
public final class HomeFragmentBinding implements ViewBinding {
    /**
     * The whole screen scrolls as one, since bind requires the layout's root to be a
     * NestedScrollView.
     */
    public final NestedScrollView root;
    /**
     * The list views are raw types, so nothing here fixes what element type each holds; the code
     * filling them decides it.
     */
    public final FixedListView lvExtractors;
    public final FixedListView lvOnlineAuthors;
    public final FixedListView lvOnlineCategories;
    public final FixedListView lvOnlineSubscribed;
    public final FixedListView lvOnlineTopAuthors;
    public final FixedListView lvOnlineTrending;
    public final FixedListView lvPages;
    /**
     * This is the only non-list child, and bind looks it up last to match its place as the final
     * parameter.
     */
    public final LinearLayout llContainerOnline;

    /**
     * All seven list parameters share one type, so the compiler cannot catch a swapped pair;
     * bind's lookup order is what keeps each id on its field.
     */
    public HomeFragmentBinding(NestedScrollView root, FixedListView lvExtractors, FixedListView lvOnlineAuthors, FixedListView lvOnlineCategories, FixedListView lvOnlineSubscribed, FixedListView lvOnlineTopAuthors, FixedListView lvOnlineTrending, FixedListView lvPages, LinearLayout llContainerOnline) {
        this.root = root;
        this.lvExtractors = lvExtractors;
        this.lvOnlineAuthors = lvOnlineAuthors;
        this.lvOnlineCategories = lvOnlineCategories;
        this.lvOnlineSubscribed = lvOnlineSubscribed;
        this.lvOnlineTopAuthors = lvOnlineTopAuthors;
        this.lvOnlineTrending = lvOnlineTrending;
        this.lvPages = lvPages;
        this.llContainerOnline = llContainerOnline;
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }

    public static HomeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach stays off in inflate so it returns this layout's root, not the parent; attaching
        // is done on the next line.
        View view = inflater.inflate(R.layout.home_fragment, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static HomeFragmentBinding bind(View view) {
        // The lookups run alphabetically by id, matching the parameter order, with
        // ll_container_online placed last.
        return new HomeFragmentBinding((NestedScrollView) view,
                view.findViewById(R.id.lv_extractors),
                view.findViewById(R.id.lv_online_authors),
                view.findViewById(R.id.lv_online_categories),
                view.findViewById(R.id.lv_online_subscribed),
                view.findViewById(R.id.lv_online_top_authors),
                view.findViewById(R.id.lv_online_trending),
                view.findViewById(R.id.lv_pages),
                view.findViewById(R.id.ll_container_online));
    }
}
