/*
 * Title row holder that adds a subtitle and a menu button whose taps call onMenuClick with the
 * currently bound item.
 */
package app.ui.items;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalsarel.anplayer.R;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public class SubtitleMenuViewHolder<Item> extends TitleViewHolder<Item> {

    public static final int DEFAULT_FLAGS = 0;

    public final TextView subtitleView;
    public final ImageButton menuButton;

    public SubtitleMenuViewHolder(View view) {
        super(view);
        subtitleView = view.findViewById(R.id.item_list_tv_subtitle);
        menuButton = view.findViewById(R.id.item_list_ib_menu);
        // The listener is set without a null check, so every layout used with this holder needs
        // item_list_ib_menu. The callback is read at tap time and may be null.
        menuButton.setOnClickListener(v -> {
            if (onMenuClick != null) onMenuClick.invoke(item);
        });
    }

    public Function1<? super Item, Unit> onMenuClick;
}
