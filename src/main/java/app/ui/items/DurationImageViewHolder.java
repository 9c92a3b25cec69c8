/*
 * Subtitle-and-menu row holder that also resolves a duration label, an image, a photo view and
 * another subtitle reference once, at construction.
 */
package app.ui.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsarel.anplayer.R;

public class DurationImageViewHolder<Item> extends SubtitleMenuViewHolder<Item> {

    public final TextView durationView;
    public final ImageView imageView;
    public final TextView subtitleView3;
    public final ImageView photoView;

    public DurationImageViewHolder(View view) {
        super(view);
        durationView = view.findViewById(R.id.item_list_tv_duration);
        imageView = view.findViewById(R.id.item_list_iv_image);
        // This uses item_list_tv_subtitle, the same id the superclass used for subtitleView, so
        // both fields refer to the same TextView.
        subtitleView3 = view.findViewById(R.id.item_list_tv_subtitle);
        photoView = view.findViewById(R.id.item_list_iv_photo);
    }
}
