package com.dalsarel.suspend.dialogs;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Which button or dismissal closed a dialog; each kind has one shared instance, a static field of
 * the same name.
 */
public abstract class DialogAction {

    public static final DialogAction Positive = new Positive();
    public static final DialogAction Negative = new Negative();
    public static final DialogAction Neutral = new Neutral();
    public static final DialogAction Dismiss = new Dismiss();

    public DialogAction() {
    }

    /**
     * The marker parameter is ignored; subclasses pass null to reach it.
     */
    public DialogAction(DefaultConstructorMarker marker) {
    }

    /**
     * Created with no state, so every instance of a subclass is interchangeable with the shared one, but
     * equals is identity-based.
     */
    public static final class Positive extends DialogAction {
        public Positive() {
            super(null);
        }
    }

    public static final class Negative extends DialogAction {

        public Negative() {
            super(null);
        }
    }

    public static final class Neutral extends DialogAction {

        public Neutral() {
            super(null);
        }
    }

    public static final class Dismiss extends DialogAction {
        public Dismiss() {
            super(null);
        }
    }
}
