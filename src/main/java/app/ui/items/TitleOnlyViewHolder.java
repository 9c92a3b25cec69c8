/*
 * Adds nothing to TitleViewHolder; only the type differs.
 */
package app.ui.items;

import android.view.View;

public class TitleOnlyViewHolder<Item> extends TitleViewHolder<Item> {

    public TitleOnlyViewHolder(View view) {
        super(view);
    }

}
