/*
 * Title row holder that exposes the floating action button found at item_list_click.
 */
package app.ui.items;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalsarel.anplayer.R;

public class FabTitleViewHolder<Item> extends TitleViewHolder<Item> {

    public final FloatingActionButton fabView;

    public FabTitleViewHolder(View view) {
        super(view);
        // ItemViewHolder attaches its click listener to this same id, so tapping the button fires
        // onItemClick with the bound item.
        fabView = view.findViewById(R.id.item_list_click);
    }
}
