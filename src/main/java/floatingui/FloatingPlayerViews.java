package floatingui;

import android.view.View;

/**
 * The floating video window's views: the overlay shown with the player's controls (it holds the
 * close button).
 */
public final class FloatingPlayerViews {

    /**
     * The overlay is fixed for this object's life, since the field is final.
     */
    public final View controllerOverlay;

    public FloatingPlayerViews(View controllerOverlay) {
        this.controllerOverlay = controllerOverlay;
    }
}
