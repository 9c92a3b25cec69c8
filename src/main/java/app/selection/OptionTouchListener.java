package app.selection;

import android.view.MotionEvent;
import android.view.View;

import items.OptionItemBinding;

/**
 * Forwards touches on the subtitle to the check box, so tapping the subtitle toggles the option
 * too.
 */
public final class OptionTouchListener implements View.OnTouchListener {

    public final OptionItemBinding binding;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        OptionItemBinding binding = this.binding;
        z4.c_2.n(binding, "$binding");
        return binding.cbCheck.onTouchEvent(event);
    }

    public OptionTouchListener(OptionItemBinding optionItemBinding) {
        this.binding = optionItemBinding;
    }
}
