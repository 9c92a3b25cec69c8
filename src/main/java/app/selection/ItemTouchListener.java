package app.selection;

import android.view.MotionEvent;
import android.view.View;

import items.ItemBinding;

/**
 * Forwards touches to the item's contentView, so touching one part of the row behaves like
 * touching the content.
 */
public final class ItemTouchListener implements View.OnTouchListener {

    public final ItemBinding binding;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ItemBinding binding = this.binding;
        z4.c_2.n(binding, "$binding");
        return binding.contentView.onTouchEvent(event);
    }

    public ItemTouchListener(ItemBinding itemBinding) {
        this.binding = itemBinding;
    }
}
