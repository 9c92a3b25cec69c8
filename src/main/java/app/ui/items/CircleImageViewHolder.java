/*
 * Subtitle-and-menu row holder that also resolves a circular image from item_list_iv_image once,
 * in the constructor.
 */
package app.ui.items;

import android.view.View;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.dalsarel.anplayer.R;

public class CircleImageViewHolder<Item> extends SubtitleMenuViewHolder<Item> {

    public final CircularImageView imageView;

    public CircleImageViewHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.item_list_iv_image);
    }

}
