/*
 * Keeps one choice among the buttons of a SelectOptionView. When a button's checked state changes,
 * the listener unchecks the button the view last stored in selectedButton, stores the changed
 * button in its place, and copies the new state onto the StreamOption it was built with.
 */
package app.selection;

import android.widget.CompoundButton;

import options.StreamOption;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final SelectOptionView selectOptionView;

    public final StreamOption option;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SelectOptionView selectOptionView = this.selectOptionView;
        StreamOption option = this.option;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(selectOptionView, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(option, "$option");
        // Only one option stays checked: clear the previously checked button
        CompoundButton compoundButton = selectOptionView.selectedButton;
        if (compoundButton != null) {
            compoundButton.setChecked(false);
        }
        // This must come after the uncheck call. If the old button carries a listener of this
        // class, that listener runs and reassigns selectedButton, and this line then sets it back
        // to the new button.
        selectOptionView.selectedButton = buttonView;
        option.checked = isChecked;
    }

    public CheckedChangeListener(SelectOptionView selectOptionView, StreamOption streamOption) {
        this.selectOptionView = selectOptionView;
        this.option = streamOption;
    }
}
