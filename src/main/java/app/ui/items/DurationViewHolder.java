/*
 * Adds no fields or behaviour to DurationImageViewHolder; only the type differs.
 */
package app.ui.items;

import android.view.View;

public class DurationViewHolder<Item> extends DurationImageViewHolder<Item> {

    public DurationViewHolder(View view) {
        super(view);
    }

}
