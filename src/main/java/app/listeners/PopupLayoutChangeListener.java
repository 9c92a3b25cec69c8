/*
 * Repositions a showing I0 whenever the observed view changes size, after calling s() on the
 * control view.
 */
package app.listeners;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

public final class PopupLayoutChangeListener implements View.OnLayoutChangeListener {
    public final StyledPlayerControlView anchor;

    public PopupLayoutChangeListener(StyledPlayerControlView anchor) {
        this.anchor = anchor;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        StyledPlayerControlView controlView = anchor;
        int widthChanged = right - left;
        int oldWidthChanged = oldRight - oldLeft;
        int heightChanged = bottom - top;
        int oldHeightChanged = oldBottom - oldTop;
        // Only a change in width or height counts: moving from left 0, right 100 to left 10, right
        // 110 keeps width 100 and skips the update.
        if (widthChanged != oldWidthChanged || heightChanged != oldHeightChanged) {
            if (controlView.I0.isShowing()) {
                controlView.s();
                // Example: a control width of 1080, an I0 width of 400 and a K0 of 20 give x =
                // 660; y is minus I0's height minus K0.
                int x = controlView.getWidth() - controlView.I0.getWidth() - controlView.K0;
                int y = -controlView.I0.getHeight() - controlView.K0;
                controlView.I0.update(v, x, y, -1, -1);
            }
        }
    }
}
