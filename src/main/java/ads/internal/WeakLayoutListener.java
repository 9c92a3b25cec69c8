/*
 * Forwards global layout callbacks to a listener held only through a WeakReference, so registering
 * this wrapper with a ViewTreeObserver does not keep that listener alive. After the listener has
 * been collected, the next layout pass unregisters the wrapper from the observer supplied by the
 * superclass.
 */
package ads.internal;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.internal.zzt;

import java.lang.ref.WeakReference;

public final class WeakLayoutListener extends viewtree.ViewTreeObserverHolder implements ViewTreeObserver.OnGlobalLayoutListener {
    public final WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;

    public WeakLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        super(view);
        this.listenerRef = new WeakReference<>(onGlobalLayoutListener);
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // get returns null once the listener has been collected, which selects the removal path
        // below.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this.listenerRef.get();
        if (onGlobalLayoutListener != null) {
            onGlobalLayoutListener.onGlobalLayout();
            return;
        }
        // The listener was collected, so stop observing.
        ViewTreeObserver observer = getObserver();
        // With no observer there is nothing to unregister, so the callback just ends.
        if (observer != null) {
            zzt.zzq();
            observer.removeOnGlobalLayoutListener(this);
        }
    }
}
