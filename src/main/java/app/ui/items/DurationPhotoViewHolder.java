/*
 * Adds no fields or behaviour to DurationImageViewHolder; only the type differs.
 */
package app.ui.items;

import android.view.View;

public class DurationPhotoViewHolder<Item> extends DurationImageViewHolder<Item> {

    public DurationPhotoViewHolder(View view) {
        super(view);
    }

}
