package com.dalsarel.audioeffects.views

import android.view.View

/**
 * Keeps the last listener of [listeners] (a switch's, just added) registered only while this view
 * is attached to a window, so a closed view is not kept by the long-lived effect. On reattaching,
 * [resync] sets the switch from the effect before the listener is added again.
 */
internal fun View.keepLastListenerWhileAttached(listeners: MutableList<(Boolean) -> Unit>, resync: () -> Unit) {
    val listener = listeners.last()
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // On the first attach the listener is still registered, so this check keeps it from
            // being added twice.
            if (listener !in listeners) {
                resync()
                listeners.add(listener)
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            listeners.remove(listener)
        }
    })
}
