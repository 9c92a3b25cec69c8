/*
 * Subtitle-and-menu row holder that adds a circle view, a prefix label and a second subtitle
 * field, all resolved once at construction.
 */
package app.ui.items;

import android.view.View;
import android.widget.TextView;

import com.dalsarel.anplayer.R;

public class WorkspaceItemViewHolder<Item> extends SubtitleMenuViewHolder<Item> {

    public final View circleView;
    public final TextView prefixView;
    public final TextView subtitleView2;

    public WorkspaceItemViewHolder(View view) {
        super(view);
        circleView = view.findViewById(R.id.item_list_v_circle);
        prefixView = view.findViewById(R.id.item_list_tv_prefix);
        // This uses the same id as the inherited subtitleView, so both fields hold one TextView.
        subtitleView2 = view.findViewById(R.id.item_list_tv_subtitle);
    }
}
