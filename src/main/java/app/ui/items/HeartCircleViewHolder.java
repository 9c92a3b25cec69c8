/*
 * Subtitle-and-menu row holder that adds a circular image, a heart icon and a second subtitle
 * field, all looked up once when the holder is built.
 */
package app.ui.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.dalsarel.anplayer.R;

public class HeartCircleViewHolder<Item> extends SubtitleMenuViewHolder<Item> {

    public final CircularImageView circleImageView;
    public final ImageView heartView;
    public final TextView subtitleView4;

    public HeartCircleViewHolder(View itemView) {
        super(itemView);
        circleImageView = itemView.findViewById(R.id.item_list_iv_image);
        heartView = itemView.findViewById(R.id.item_list_heart);
        // This uses the same id as the inherited subtitleView, so subtitleView4 and subtitleView
        // hold one TextView.
        subtitleView4 = itemView.findViewById(R.id.item_list_tv_subtitle);
    }

}
