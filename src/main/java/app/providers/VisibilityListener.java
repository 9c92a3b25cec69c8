/*
 * Mirrors the StyledPlayerView controller's visibility onto the floating player's controller
 * overlay by passing each new visibility value straight to the overlay's setVisibility, so the
 * overlay shows and hides together with the controls. Intrinsics.checkNotNullExpressionValue
 * throws a NullPointerException if the controls reference is null.
 */
package app.providers;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.dalsarel.floating.video.VideoFloatingService;

import floatingui.FloatingPlayerViews;

import kotlin.jvm.internal.Intrinsics;

public final class VisibilityListener implements StyledPlayerView.ControllerVisibilityListener {
    public final FloatingPlayerViews controls;

    @Override
    public final void onVisibilityChanged(int visibility) {
        FloatingPlayerViews controls = this.controls;
        VideoFloatingService.Companion companion = VideoFloatingService.companion;
        Intrinsics.checkNotNullExpressionValue(controls, "");
        controls.controllerOverlay.setVisibility(visibility);
    }

    public VisibilityListener(FloatingPlayerViews views) {
        this.controls = views;
    }
}
