/*
 * Lets a caller watch every touch event that reaches this layout without taking part in its
 * handling. The listener runs before normal dispatch, and its result is ignored, so it cannot stop
 * an event from reaching child views.
 */
package com.dalsarel.floating.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * A FrameLayout that passes every dispatched touch event to an optional listener before handling it
 */
public final class XFrameLayout extends FrameLayout {

    public XFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Function1<? super MotionEvent, Unit> dispatchTouchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dispatchTouchListener != null) {
            // The listener is called even for events that a child later consumes or that end up
            // unhandled.
            dispatchTouchListener.invoke(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public final void setDispatchTouchListener(Function1<? super MotionEvent, Unit> dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    public final Function1<MotionEvent, Unit> getDispatchTouchListener() {
        // Narrows the stored wildcard type with an unchecked cast so callers get a plain
        // MotionEvent function.
        return (Function1<MotionEvent, Unit>) this.dispatchTouchListener;
    }
}
