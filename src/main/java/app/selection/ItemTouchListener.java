package app.selection;

import android.view.MotionEvent;
import android.view.View;

import app.ui.bindings.Item131Binding;

/**
 * Forwards touches to the item's radio button, so touching one part of the row behaves like
 * touching the content.
 */
public final class ItemTouchListener implements View.OnTouchListener {

    public final Item131Binding binding;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Item131Binding binding = this.binding;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binding, "$binding");
        return binding.rbCheck.onTouchEvent(event);
    }

    public ItemTouchListener(Item131Binding itemBinding) {
        this.binding = itemBinding;
    }
}
