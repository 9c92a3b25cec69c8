/*
 * Title row holder that also looks up a circular image view from item_list_iv_image, after the
 * base holders have wired the title and the row click.
 */
package app.ui.items;

import android.view.View;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.dalsarel.anplayer.R;

public class CircleTitleViewHolder<Item> extends TitleViewHolder<Item> {

    public final CircularImageView circleImageView;

    public CircleTitleViewHolder(View view) {
        super(view);
        circleImageView = view.findViewById(R.id.item_list_iv_image);
    }

}
