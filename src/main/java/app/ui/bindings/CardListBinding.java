/*
 * Holds typed view-binding references to a LinearLayout root, a MaterialCardView and a
 * FixedListView. The circleView argument is accepted but never stored, so nothing reads it after
 * construction.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;
import com.dalsarel.components.view.listview.FixedListView;


public final class CardListBinding implements androidx.viewbinding.ViewBinding {

    public final LinearLayout root;

    public final MaterialCardView cardView;

    public final FixedListView listView;

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    public CardListBinding(LinearLayout linearLayout, MaterialCardView materialCardView, View circleView, FixedListView fixedListView) {
        this.root = linearLayout;
        this.cardView = materialCardView;
        this.listView = fixedListView;
    }
}
