/*
 * Holds the views of view_multi_tab_select: a TabLayout above a ViewPager, under a LinearLayout
 * root. bind takes an inflated view, casts the root, and finds both children by id. Nothing here
 * links the tabs to the pager.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.dalsarel.anplayer.R;
import com.google.android.material.tabs.TabLayout;

/** Binding of layout view_multi_tab_select. */
public final class MultiTabBinding implements ViewBinding {
    public final LinearLayout root;
    public final TabLayout tlTab;
    public final ViewPager vpPager;

    public MultiTabBinding(LinearLayout root, TabLayout tlTab, ViewPager vpPager) {
        this.root = root;
        this.tlTab = tlTab;
        this.vpPager = vpPager;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The view must already be inflated; this only looks up the tab and pager ids and stores them,
     * null if absent.
     */
    public static MultiTabBinding bind(View view) {
        return new MultiTabBinding((LinearLayout) view,
                view.findViewById(R.id.tl_tab),
                view.findViewById(R.id.vp_pager));
    }
}
