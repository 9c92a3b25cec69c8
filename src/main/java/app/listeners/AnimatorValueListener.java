/*
 * Forwards each animation frame's value to the owning ControlsLayoutManager through
 * applyAnimatedValue, and the animator must produce Float values because getAnimatedValue is cast
 * to Float and unboxed.
 */
package app.listeners;

import android.animation.ValueAnimator;

import java.util.Objects;

public final class AnimatorValueListener implements ValueAnimator.AnimatorUpdateListener {

    public final ControlsLayoutManager owner;

    public AnimatorValueListener(ControlsLayoutManager panel) {
        this.owner = panel;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ControlsLayoutManager panel = this.owner;
        Objects.requireNonNull(panel);
        float value = (Float) animation.getAnimatedValue();
        panel.applyAnimatedValue(value);
    }
}
