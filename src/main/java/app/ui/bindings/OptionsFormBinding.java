package app.ui.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

/**
 * Of the ten constructor arguments, the three CardViews and the second RadioGroup are not stored;
 * only the first RadioGroup is reachable.
 */
public final class OptionsFormBinding implements a2.a_2 {

    public final NestedScrollView root;

    public final MaterialButton button;

    public final CheckBox firstCheckBox;

    public final CheckBox secondCheckBox;

    public final RadioButton radioButton;

    public final RadioGroup radioGroup;

    @Override
    public View a() {
        return this.root;
    }

    /**
     * Argument order matters: checkBox becomes firstCheckBox and checkBox2 becomes secondCheckBox.
     */
    public OptionsFormBinding(NestedScrollView nestedScrollView, MaterialButton materialButton, CheckBox checkBox, CheckBox checkBox2, CardView cardView, CardView cardView2, CardView cardView3, RadioButton radioButton, RadioGroup radioGroup, RadioGroup radioGroup2) {
        this.root = nestedScrollView;
        this.button = materialButton;
        this.firstCheckBox = checkBox;
        this.secondCheckBox = checkBox2;
        this.radioButton = radioButton;
        this.radioGroup = radioGroup;
    }
}
