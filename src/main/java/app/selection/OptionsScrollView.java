/*
 * Base class for scrollable option lists. The constructor adds one vertical LinearLayout as the
 * scroll view's only child, and subclasses make a View for each StreamOption in createOptionView.
 * The options list starts empty and setOptions replaces it wholesale.
 */
package app.selection;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import java.util.List;

import kotlin.collections.EmptyList;
import options.StreamOption;

public abstract class OptionsScrollView extends NestedScrollView {

    public final LinearLayout container;

    public List<StreamOption> options;

    public OptionsScrollView(Context context) {
        super(context, null);
        LinearLayout linearLayout = new LinearLayout(getContext());
        // 1 is LinearLayout.VERTICAL, and -1 and -2 are MATCH_PARENT width and WRAP_CONTENT
        // height.
        linearLayout.setOrientation(1);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.container = linearLayout;
        this.options = EmptyList.INSTANCE;
        addView(linearLayout);
    }

    public abstract View createOptionView(StreamOption streamOption);

    public final List<StreamOption> getOptions() {
        return this.options;
    }

    public final void setOptions(List<StreamOption> list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.options = list;
    }
}
