package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The panel content is held as a nested binding instead of a plain view, so its children stay
 * reachable through it.
 */
public final class SlidingPanelBinding implements a2.a_2 {

    public final FrameLayout root;

    public final FrameLayout firstFrame;

    public final PanelContentBinding panelContent;

    public final SlidingUpPanelLayout slidingPanel;

    public final FrameLayout secondFrame;

    @Override
    public View a() {
        return this.root;
    }

    public SlidingPanelBinding(FrameLayout frameLayout, FrameLayout frameLayout2, PanelContentBinding panelContentBinding, SlidingUpPanelLayout slidingUpPanelLayout, FrameLayout frameLayout3) {
        this.root = frameLayout;
        this.firstFrame = frameLayout2;
        this.panelContent = panelContentBinding;
        this.slidingPanel = slidingUpPanelLayout;
        this.secondFrame = frameLayout3;
    }
}
