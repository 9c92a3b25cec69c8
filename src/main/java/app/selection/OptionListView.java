/*
 * Builds a multi-select list of stream options. For each StreamOption it inflates a row with a
 * check box and a subtitle, seeds them from the option's checked flag, title and subtitle, and
 * wires listeners that write changes back into the option. getCheckedOptions then filters the
 * inherited options list by those flags.
 */
package app.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalsarel.anplayer.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.bindings.Item12Binding;
import options.StreamOption;

public final class OptionListView extends OptionsScrollView {
    public OptionListView(Context context) {
        super(context);
    }

    @Override
    public View createOptionView(StreamOption option) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(option, "option");
        // The row is inflated without being attached, so it is returned detached and is not added
        // to this view here.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_12, this, false);
        int id = R.id.cb_check;
        CheckBox checkBox = (CheckBox) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.cb_check);
        if (checkBox != null) {
            id = R.id.tv_subtitle;
            TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.tv_subtitle);
            if (textView != null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                Item12Binding optionItemBinding = new Item12Binding(constraintLayout, checkBox, textView);
                // A fresh id for each row stops several inflated check boxes from sharing the one
                // layout id.
                checkBox.setId(View.generateViewId());
                checkBox.setChecked(option.checked);
                checkBox.setText(option.title);
                textView.setText(option.subtitle);
                textView.setOnTouchListener(new OptionTouchListener(optionItemBinding));
                checkBox.setOnCheckedChangeListener(new OptionCheckListener(option));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
                return constraintLayout;
            }
        }
        // This is reached only when a child lookup failed, and id still names the view that was
        // missing.
        String resourceName = inflate.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Builds a new list in the original order, which is empty when options is empty or nothing is
     * checked.
     */
    public final List<StreamOption> getCheckedOptions() {
        List<StreamOption> options = getOptions();
        ArrayList arrayList = new ArrayList();
        for (Object obj : options) {
            if (((StreamOption) obj).checked) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }
}
