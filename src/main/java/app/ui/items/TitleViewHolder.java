/*
 * Row holder that resolves the title TextView from item_list_tv_title once, after ItemViewHolder
 * has wired the row click.
 */
package app.ui.items;

import android.view.View;
import android.widget.TextView;

import com.dalsarel.anplayer.R;

public class TitleViewHolder<Item> extends ItemViewHolder<Item> {

    public final TextView titleView;

    public TitleViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.item_list_tv_title);
    }

}
