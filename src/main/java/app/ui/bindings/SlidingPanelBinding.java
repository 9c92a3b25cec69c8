/*
 * Inflates the sliding_panel layout and collects its FrameLayout root, a main frame, a nested
 * PanelContentBinding, a SlidingUpPanelLayout and a fragment-container frame. inflate takes no
 * parent, so the root is always returned unattached and any layout_ attributes on it are not
 * turned into parent layout params.
 */
package app.ui.bindings;

import com.dalsarel.anplayer.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public final class SlidingPanelBinding implements androidx.viewbinding.ViewBinding {

    public final FrameLayout root;

    public final FrameLayout mainFrame;

    public final PanelContentBinding mainContent;

    public final SlidingUpPanelLayout slidingPanel;

    public final FrameLayout supFragmentContainer;

    @Override
    public FrameLayout getRoot() {
        return this.root;
    }

    public SlidingPanelBinding(FrameLayout frameLayout, FrameLayout frameLayout2, PanelContentBinding panelContentBinding, SlidingUpPanelLayout slidingUpPanelLayout, FrameLayout frameLayout3) {
        this.root = frameLayout;
        this.mainFrame = frameLayout2;
        this.mainContent = panelContentBinding;
        this.slidingPanel = slidingUpPanelLayout;
        this.supFragmentContainer = frameLayout3;
    }

    public static SlidingPanelBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.sliding_panel, null, false);
        // The view under main_content goes to PanelContentBinding.bind, which builds the nested
        // binding stored in mainContent.
        return new SlidingPanelBinding((FrameLayout) view, view.findViewById(R.id.main_frame),
                PanelContentBinding.bind(view.findViewById(R.id.main_content)), view.findViewById(R.id.sliding_panel),
                view.findViewById(R.id.sup_fragment_container));
    }
}
