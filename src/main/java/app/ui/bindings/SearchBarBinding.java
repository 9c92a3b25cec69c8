package app.ui.bindings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

/**
 * The AppBarLayout and TextView arguments are accepted but not kept; only the button, edit text
 * and image button are exposed.
 */
public final class SearchBarBinding implements a2.a_2 {

    public final ConstraintLayout root;

    public final MaterialButton button;

    public final EditText editText;

    public final ImageButton imageButton;

    @Override
    public View a() {
        return this.root;
    }

    public SearchBarBinding(ConstraintLayout constraintLayout, AppBarLayout appBarLayout, MaterialButton materialButton, EditText editText, ImageButton imageButton, TextView textView) {
        this.root = constraintLayout;
        this.button = materialButton;
        this.editText = editText;
        this.imageButton = imageButton;
    }
}
