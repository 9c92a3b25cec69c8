/*
 * Base holder for list rows. It keeps the bound item and an optional click callback, and it wires
 * a click listener on item_list_click when the layout has that view.
 */
package app.ui.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import com.dalsarel.anplayer.R;

public class ItemViewHolder<Item> extends RecyclerView.ViewHolder {

    public static final int NO_ID = 0;

    public final View itemView;
    public Item item;
    public Function1<? super Item, Unit> onItemClick;

    public ItemViewHolder(View view) {
        super(view);
        itemView = view;
        // Layouts without item_list_click get no listener. The listener reads onItemClick and item
        // at tap time, so both can be assigned after construction; a null callback makes the tap
        // do nothing.
        View click = view.findViewById(R.id.item_list_click);
        if (click != null) {
            click.setOnClickListener(v -> {
                if (onItemClick != null) onItemClick.invoke(item);
            });
        }
    }
}
