/*
 * Holds typed view-binding references to a CardView root, a divider view and an inner
 * LinearLayoutCompat. The TextView passed to the constructor is not kept.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

public final class CardDividerBinding implements androidx.viewbinding.ViewBinding {

    public final CardView root;

    public final View divider;

    public final LinearLayoutCompat container;

    @Override
    public CardView getRoot() {
        return this.root;
    }

    public CardDividerBinding(CardView cardView, View view, TextView textView, LinearLayoutCompat linearLayoutCompat) {
        this.root = cardView;
        this.divider = view;
        this.container = linearLayoutCompat;
    }
}
