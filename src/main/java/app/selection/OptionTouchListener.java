/*
 * Passes every touch on a row's subtitle to that row's check box, so the subtitle reacts as the
 * box would. The box's result becomes the return value.
 */
package app.selection;

import android.view.MotionEvent;
import android.view.View;

import app.ui.bindings.Item12Binding;

public final class OptionTouchListener implements View.OnTouchListener {

    public final Item12Binding binding;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Item12Binding binding = this.binding;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binding, "$binding");
        return binding.cbCheck.onTouchEvent(event);
    }

    public OptionTouchListener(Item12Binding optionItemBinding) {
        this.binding = optionItemBinding;
    }
}
