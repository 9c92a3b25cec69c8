/*
 * Holds the views of item_5: a circular image and a title under a LinearLayout root. bind takes a
 * view already inflated, casts its root, and looks up both children by id.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.R;
import com.mikhaellopez.circularimageview.CircularImageView;

/** Binding of layout item_5. */
public final class Item5Binding implements ViewBinding {
    public final LinearLayout root;
    public final CircularImageView itemListIvImage;
    public final TextView itemListTvTitle;

    public Item5Binding(LinearLayout root, CircularImageView itemListIvImage, TextView itemListTvTitle) {
        this.root = root;
        this.itemListIvImage = itemListIvImage;
        this.itemListTvTitle = itemListTvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The cast fails on any root but a LinearLayout; an absent id gives a null field, not an
     * error.
     */
    public static Item5Binding bind(View view) {
        return new Item5Binding((LinearLayout) view,
                view.findViewById(R.id.item_list_iv_image),
                view.findViewById(R.id.item_list_tv_title));
    }
}
