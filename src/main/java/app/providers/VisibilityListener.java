package app.providers;

import com.google.android.exoplayer2.ui.d_2;
import com.dalsarel.floating.video.VideoFloatingService;

import floatingui.FloatingPlayerViews;

import z4.c_2;

public final class VisibilityListener implements d_2.m_2 {
    public final FloatingPlayerViews controls;

    @Override
    public final void c0(int visibility) {
        FloatingPlayerViews controls = this.controls;
        VideoFloatingService.Companion companion = VideoFloatingService.companion;
        c_2.n(controls, "");
        controls.controllerOverlay.setVisibility(visibility);
    }

    public VisibilityListener(FloatingPlayerViews views) {
        this.controls = views;
    }
}
