/*
 * Decides after each layout pass whether the controls panel fits its container and reacts when
 * that result changes. It measures the container's inner area and the content size of the controls
 * from the panel's views, then flips panel.collapsed when the fit differs. Follow-up work is
 * posted to the view, so it runs after the current layout completes rather than inside it.
 */
package app.listeners;

import android.view.View;

import actions.IndexedAction;
import tasks.IndexedTask;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final ControlsLayoutManager panel;

    public LayoutChangeListener(ControlsLayoutManager panel) {
        this.panel = panel;
    }

    @Override
    public final void onLayoutChange(
            View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ControlsLayoutManager panel = this.panel;

        // The inner size excludes padding: for example, width 400 with left and right padding of
        // 16 each gives cWidth 368.
        int cWidth = (panel.container.getWidth()
                - panel.container.getPaddingLeft()
                - panel.container.getPaddingRight());
        int cHeight = (panel.container.getHeight()
                - panel.container.getPaddingBottom()
                - panel.container.getPaddingTop());

        int controlsWidth = ControlsLayoutManager.widthOf(panel.controls);

        int controlsWidthMin = 0;

        if (panel.controls != null) {
            controlsWidthMin = (panel.controls.getPaddingLeft()
                    + panel.controls.getPaddingRight());
        }
        // The horizontal padding is subtracted from the controls width, and when controls is null
        // nothing is subtracted.
        controlsWidthMin = controlsWidth - controlsWidthMin;

        int controlsHeight = ControlsLayoutManager.heightOf(panel.controls);

        int controlsHeightMin = 0;

        if (panel.controls != null) {
            controlsHeightMin = (panel.controls.getPaddingTop()
                    + panel.controls.getPaddingBottom());
        }
        controlsHeightMin = controlsHeight - controlsHeightMin;

        int durationViewWidth = ControlsLayoutManager.widthOf(panel.durationView);
        int timeBarWidth = ControlsLayoutManager.widthOf(panel.timeBar);

        // collapse when the available space does not exceed the space the controls need
        boolean collapse =
                cWidth <= Math.max(
                                        controlsWidthMin,
                                        durationViewWidth
                                                + timeBarWidth)
                        || cHeight <= controlsHeightMin
                                + ControlsLayoutManager.heightOf(panel.bottomBar) * 2;

        // Worked example: cWidth 368, controlsWidthMin 300, durationViewWidth 60 and timeBarWidth
        // 320 give a max of 380, so the panel collapses. Task 3 is posted only when the result
        // flips, so repeated layouts with the same result post nothing.
        if (panel.collapsed != collapse) {
            panel.collapsed = collapse;
            view.post(
                    new IndexedTask(
                            panel,
                            3));
        }
        // Compares this view's new and old right minus left, and action 2 is posted only while the
        // panel is expanded and that width has changed.
        boolean widthChanged = right - left != oldRight - oldLeft;
        if (!panel.collapsed && widthChanged) {
            view.post(
                    new IndexedAction(
                            panel,
                            2));
        }
    }
}
