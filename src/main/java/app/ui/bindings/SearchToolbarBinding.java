/*
 * Keeps a ConstraintLayout root and one MaterialButton, EditText and ImageButton under generic
 * field names, and drops the AppBarLayout and TextView constructor arguments. No inflate or bind
 * method exists here, so whoever builds it must look up and pass the views in this positional
 * order.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

public final class SearchToolbarBinding implements androidx.viewbinding.ViewBinding {

    public final ConstraintLayout root;

    public final MaterialButton button;

    public final EditText editText;

    public final ImageButton imageButton;

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public SearchToolbarBinding(ConstraintLayout constraintLayout, AppBarLayout appBarLayout, MaterialButton materialButton, EditText editText, ImageButton imageButton, TextView textView) {
        this.root = constraintLayout;
        this.button = materialButton;
        this.editText = editText;
        this.imageButton = imageButton;
    }
}
