/*
 * Wraps a callback and fires it once the observed lifecycle reaches ON_DESTROY.
 */
package com.dalsarel.suspend.dialogs;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

final class DialogLifeCycleObserver implements LifecycleObserver {
    public final Function1<LifecycleObserver, Unit> callback;

    public DialogLifeCycleObserver(Function1<? super LifecycleObserver, Unit> callback) {
        this.callback = (Function1<LifecycleObserver, Unit>) callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroy() {
        // Passes the observer itself, so the callback receives the exact instance that was
        // registered.
        callback.invoke(this);
    }
}
