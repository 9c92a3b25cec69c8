/*
 * Adds nothing to CircleTitleViewHolder; only the type differs.
 */
package app.ui.items;

import android.view.View;

public class CircleTitleOnlyViewHolder<Item> extends CircleTitleViewHolder<Item> {

    public CircleTitleOnlyViewHolder(View view) {
        super(view);
    }

}
