/*
 * Gives typed access to the views of the an_fragment_player_video layout, rooted in a
 * MotionLayout. inflate creates the tree detached, attaches it on request, and passes it to bind.
 * bind looks up eleven children by id in constructor order. The single player_view lookup fills
 * two fields, playerView and viewPlayer, so both names always reach the same StyledPlayerView.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.constraintlayout.motion.widget.MotionLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.button.MaterialButton;

/** Binding of layout an_fragment_player_video. */
public final class AnFragmentPlayerVideoBinding implements ViewBinding {
    public final MotionLayout root;
    public final ImageButton btDownload;
    public final ImageButton btFloat;
    public final MaterialButton btQuality;
    public final ImageButton btRatio;
    public final ImageButton btStop;
    public final ImageButton btStream;
    public final ImageButton btWebsite;
    public final LinearLayout llContainerOptions;
    /**
     * It is the same instance as viewPlayer; both are final, so the two can never point at
     * different views.
     */
    public final StyledPlayerView playerView;
    /** The player view (the name the resize collector reads). */
    public final StyledPlayerView viewPlayer;
    public final TextView subtitle;
    public final TextView textViewTitle;

    /**
     * The constructor has no viewPlayer parameter; it derives that field from playerView, so
     * callers pass the player view once.
     */
    public AnFragmentPlayerVideoBinding(MotionLayout root, ImageButton btDownload, ImageButton btFloat, MaterialButton btQuality, ImageButton btRatio, ImageButton btStop, ImageButton btStream, ImageButton btWebsite, LinearLayout llContainerOptions, StyledPlayerView playerView, TextView subtitle, TextView textViewTitle) {
        this.root = root;
        this.btDownload = btDownload;
        this.btFloat = btFloat;
        this.btQuality = btQuality;
        this.btRatio = btRatio;
        this.btStop = btStop;
        this.btStream = btStream;
        this.btWebsite = btWebsite;
        this.llContainerOptions = llContainerOptions;
        this.playerView = playerView;
        // Assigning the same reference here is what keeps the two names in step; anything done
        // through either one affects the single player view.
        this.viewPlayer = playerView;
        this.subtitle = subtitle;
        this.textViewTitle = textViewTitle;
    }

    @Override
    public MotionLayout getRoot() {
        return root;
    }

    public static AnFragmentPlayerVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.an_fragment_player_video, parent, false);
        // The view is added to the parent by hand because the inflate call above keeps attach off,
        // so it returns the layout root itself.
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static AnFragmentPlayerVideoBinding bind(View view) {
        // btQuality is a MaterialButton among ImageButtons, so its lookup must stay in the fourth
        // position; a shift would fail only when the types clash.
        return new AnFragmentPlayerVideoBinding((MotionLayout) view,
                view.findViewById(R.id.bt_download),
                view.findViewById(R.id.bt_float),
                view.findViewById(R.id.bt_quality),
                view.findViewById(R.id.bt_ratio),
                view.findViewById(R.id.bt_stop),
                view.findViewById(R.id.bt_stream),
                view.findViewById(R.id.bt_website),
                view.findViewById(R.id.ll_container_options),
                view.findViewById(R.id.player_view),
                view.findViewById(R.id.subtitle),
                view.findViewById(R.id.text_view_title));
    }
}
