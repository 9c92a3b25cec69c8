/*
 * Binds a ConstraintLayout root and keeps only the second TextView argument as textView,
 * discarding the first, so the order of the arguments decides which view is exposed.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TextLayoutBinding implements androidx.viewbinding.ViewBinding {

    public final ConstraintLayout root;

    public final TextView textView;

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public TextLayoutBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2) {
        this.root = constraintLayout;
        this.textView = textView2;
    }
}
