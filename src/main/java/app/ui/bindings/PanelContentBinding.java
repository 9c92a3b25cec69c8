/*
 * Holds the views of panel_content, which sit under a LinearLayout root: a header container, a
 * search view, a swipe-to-refresh layout, a toolbar and an animated toolbar title. bind takes a
 * view already inflated, casts its root, and looks up the five children by id in the constructor's
 * order.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.LinearLayout;
import com.dalsarel.components.view.AnimatedTitleView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.R;
import com.dalsarel.components.view.SearchView;

/** Binding of layout panel_content. */
public final class PanelContentBinding implements ViewBinding {
    public final LinearLayout root;
    /**
     * This is a second LinearLayout beside the root, so the two can be told apart only by name,
     * never by type.
     */
    public final LinearLayout containerHeader;
    public final SearchView searchView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final Toolbar toolbar;
    public final AnimatedTitleView toolbarTitle;

    public PanelContentBinding(LinearLayout root, LinearLayout containerHeader, SearchView searchView, SwipeRefreshLayout swipeRefreshLayout, Toolbar toolbar, AnimatedTitleView toolbarTitle) {
        this.root = root;
        this.containerHeader = containerHeader;
        this.searchView = searchView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The lookups match the parameter order; each id absent from the layout gives a null field,
     * and a root that is not a LinearLayout makes the cast throw.
     */
    public static PanelContentBinding bind(View view) {
        return new PanelContentBinding((LinearLayout) view,
                view.findViewById(R.id.container_header),
                view.findViewById(R.id.search_view),
                view.findViewById(R.id.swipe_refresh_layout),
                view.findViewById(R.id.toolbar),
                view.findViewById(R.id.toolbar_title));
    }
}
