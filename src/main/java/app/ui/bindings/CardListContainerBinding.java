/*
 * Inflates the card_list_container layout and wraps it in references to its LinearLayout root, a
 * MaterialCardView and a FixedListView. inflate always inflates detached, attaches to the parent
 * itself only when asked, and leaves the id lookups to bind.
 */
package app.ui.bindings;

import com.dalsarel.anplayer.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;
import com.dalsarel.components.view.listview.FixedListView;


public final class CardListContainerBinding implements androidx.viewbinding.ViewBinding {

    public final LinearLayout root;

    public final MaterialCardView cvContainerActiveWorkspace;

    public final FixedListView lvWorkspaces;

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    public CardListContainerBinding(LinearLayout linearLayout, MaterialCardView materialCardView, View circleView, FixedListView fixedListView) {
        this.root = linearLayout;
        this.cvContainerActiveWorkspace = materialCardView;
        this.lvWorkspaces = fixedListView;
    }

    public static CardListContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.card_list_container, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it.
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static CardListContainerBinding bind(View view) {
        MaterialCardView card = view.findViewById(R.id.cv_container_active_workspace);
        // The root must be a LinearLayout that holds cv_container_active_workspace. If that card
        // is missing, card.getChildAt throws, and its first child only fills the unused circleView
        // slot.
        return new CardListContainerBinding((LinearLayout) view, card, card.getChildAt(0), view.findViewById(R.id.lv_workspaces));
    }
}
