/*
 * Holds typed references for a layout with a ConstraintLayout root, the btOk button, the etInput
 * field and the ibCancel image button. The constructor also takes an AppBarLayout and a TextView
 * but keeps neither. Nothing here inflates or looks up views, so callers must supply every view
 * already resolved.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

public final class SearchBarBinding implements androidx.viewbinding.ViewBinding {

    public final ConstraintLayout root;

    public final MaterialButton btOk;

    public final EditText etInput;

    public final ImageButton ibCancel;

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public SearchBarBinding(ConstraintLayout constraintLayout, AppBarLayout appBarLayout, MaterialButton materialButton, EditText editText, ImageButton imageButton, TextView textView) {
        this.root = constraintLayout;
        this.btOk = materialButton;
        this.etInput = editText;
        this.ibCancel = imageButton;
    }
}
