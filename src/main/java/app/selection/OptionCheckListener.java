/*
 * Copies a check box's state onto one StreamOption and touches no other button, so any number of
 * options can stay checked at once.
 */
package app.selection;

import android.widget.CompoundButton;

import options.StreamOption;

public final class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final StreamOption option;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        StreamOption option = this.option;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(option, "$option");
        option.checked = isChecked;
    }

    public OptionCheckListener(StreamOption streamOption) {
        this.option = streamOption;
    }
}
