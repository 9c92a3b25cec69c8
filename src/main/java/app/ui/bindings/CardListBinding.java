package app.ui.bindings;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;
import com.dalsarel.components.view.listview.FixedListView;

import items.CircleViewBinding;

/**
 * The CircleViewBinding argument is accepted but not stored; only the card and list views are
 * kept.
 */
public final class CardListBinding implements a2.a_2 {

    public final LinearLayout root;

    public final MaterialCardView cardView;

    public final FixedListView listView;

    @Override
    public View a() {
        return this.root;
    }

    public CardListBinding(LinearLayout linearLayout, MaterialCardView materialCardView, CircleViewBinding circleViewBinding, FixedListView fixedListView) {
        this.root = linearLayout;
        this.cardView = materialCardView;
        this.listView = fixedListView;
    }
}
