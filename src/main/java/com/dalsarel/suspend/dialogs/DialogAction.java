package com.dalsarel.suspend.dialogs;

import fg.DefaultConstructorMarker;

/**
 * Which button or dismissal closed a dialog; each subclass exposes a shared INSTANCE.
 */
public abstract class DialogAction {

    public DialogAction() {
    }

    /**
     * The marker parameter is ignored; subclasses pass null to reach it.
     */
    public DialogAction(DefaultConstructorMarker marker) {
    }

    /**
     * Created with no state, so every instance of a subclass is interchangeable with INSTANCE, but
     * equals is identity-based.
     */
    public static final class Positive extends DialogAction {
        /**
         * The Positive instance.
         */
        public static final Positive INSTANCE = new Positive();

        public Positive() {
            super(null);
        }
    }

    public static final class Negative extends DialogAction {

        /**
         * The Negative instance.
         */
        public static final Negative INSTANCE = new Negative();

        public Negative() {
            super(null);
        }
    }

    public static final class Neutral extends DialogAction {

        /**
         * The Neutral instance.
         */
        public static final Neutral INSTANCE = new Neutral();

        public Neutral() {
            super(null);
        }
    }

    public static final class Dismiss extends DialogAction {
        /**
         * The Dismiss instance.
         */
        public static final Dismiss INSTANCE = new Dismiss();

        public Dismiss() {
            super(null);
        }
    }
}
