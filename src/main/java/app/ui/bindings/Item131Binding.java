/*
 * Holds the views of item_13_1, a radio button and a subtitle text under a LinearLayout root. bind
 * casts a view already inflated and looks up both children by id.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.R;

/** Binding of layout item_13_1. */
public final class Item131Binding implements ViewBinding {
    public final LinearLayout root;
    public final RadioButton rbCheck;
    public final TextView itemListTvSubtitle;

    public Item131Binding(LinearLayout root, RadioButton rbCheck, TextView itemListTvSubtitle) {
        this.root = root;
        this.rbCheck = rbCheck;
        this.itemListTvSubtitle = itemListTvSubtitle;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * bind does not inflate anything. It fails on a root other than a LinearLayout and leaves a
     * field null if its id is absent.
     */
    public static Item131Binding bind(View view) {
        return new Item131Binding((LinearLayout) view,
                view.findViewById(R.id.rb_check),
                view.findViewById(R.id.item_list_tv_subtitle));
    }
}
