/*
 * Gives typed access to the views of the an_fragment_player_audio layout, whose root is a
 * MotionLayout. inflate creates the tree detached, attaches it only when asked, and passes it to
 * bind. bind looks up twenty-two children by id and hands them to the constructor by position. It
 * then sets scrollableView separately, since the constructor does not take it. Because many
 * parameters share a type, such as the fourteen ImageButtons, swapping two arguments still
 * compiles but binds the wrong views.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;

/** Binding of layout an_fragment_player_audio. */
public final class AnFragmentPlayerAudioBinding implements ViewBinding {
    /**
     * bind casts the view it is given to this type, so a layout with any other root fails there
     * with a ClassCastException.
     */
    public final MotionLayout root;
    public final ImageButton btBack;
    public final ImageButton btDownload;
    public final ImageButton btEqualizer;
    public final ImageButton btFast;
    public final ImageButton btFavorite;
    public final ImageButton btFloat;
    public final ImageButton btLyrics;
    public final ImageButton btNext;
    public final ImageButton btPlay2;
    public final ImageButton btPrev;
    public final ImageButton btRepeat;
    public final ImageButton btShuffle;
    public final ImageButton btSlow;
    public final ImageButton btTimer;
    public final CircularImageView civThumbnail;
    public final FloatingActionButton fabPlay;
    public final SeekBar sbProgress;
    public final TextView tvDuration;
    public final TextView tvLyrics;
    public final TextView tvProgress;
    public final TextView tvSubtitle2;
    public final TextView tvTitle2;
    /** The lyrics' scroll container, which the sliding panel must not take as a drag. */
    public ScrollView scrollableView;

    /**
     * Each argument is stored as given with no null check, so an id absent from the layout leaves
     * its field null rather than raising an error.
     */
    public AnFragmentPlayerAudioBinding(MotionLayout root, ImageButton btBack, ImageButton btDownload, ImageButton btEqualizer, ImageButton btFast, ImageButton btFavorite, ImageButton btFloat, ImageButton btLyrics, ImageButton btNext, ImageButton btPlay2, ImageButton btPrev, ImageButton btRepeat, ImageButton btShuffle, ImageButton btSlow, ImageButton btTimer, CircularImageView civThumbnail, FloatingActionButton fabPlay, SeekBar sbProgress, TextView tvDuration, TextView tvLyrics, TextView tvProgress, TextView tvSubtitle2, TextView tvTitle2) {
        this.root = root;
        this.btBack = btBack;
        this.btDownload = btDownload;
        this.btEqualizer = btEqualizer;
        this.btFast = btFast;
        this.btFavorite = btFavorite;
        this.btFloat = btFloat;
        this.btLyrics = btLyrics;
        this.btNext = btNext;
        this.btPlay2 = btPlay2;
        this.btPrev = btPrev;
        this.btRepeat = btRepeat;
        this.btShuffle = btShuffle;
        this.btSlow = btSlow;
        this.btTimer = btTimer;
        this.civThumbnail = civThumbnail;
        this.fabPlay = fabPlay;
        this.sbProgress = sbProgress;
        this.tvDuration = tvDuration;
        this.tvLyrics = tvLyrics;
        this.tvProgress = tvProgress;
        this.tvSubtitle2 = tvSubtitle2;
        this.tvTitle2 = tvTitle2;
    }

    @Override
    public MotionLayout getRoot() {
        return root;
    }

    /**
     * There is no overload without a parent, so callers always choose the parent and whether to
     * attach.
     */
    public static AnFragmentPlayerAudioBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach stays off in the inflater so the returned view is this layout's root; attaching
        // happens on the next line instead, and a null parent with attachToParent true fails
        // there.
        View view = inflater.inflate(R.layout.an_fragment_player_audio, parent, false);
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public static AnFragmentPlayerAudioBinding bind(View view) {
        // The lookups follow the constructor's parameter order exactly, which is alphabetical by
        // id; adding a view means inserting it at the same position in both places.
        AnFragmentPlayerAudioBinding b = new AnFragmentPlayerAudioBinding((MotionLayout) view,
                view.findViewById(R.id.bt_back),
                view.findViewById(R.id.bt_download),
                view.findViewById(R.id.bt_equalizer),
                view.findViewById(R.id.bt_fast),
                view.findViewById(R.id.bt_favorite),
                view.findViewById(R.id.bt_float),
                view.findViewById(R.id.bt_lyrics),
                view.findViewById(R.id.bt_next),
                view.findViewById(R.id.bt_play2),
                view.findViewById(R.id.bt_prev),
                view.findViewById(R.id.bt_repeat),
                view.findViewById(R.id.bt_shuffle),
                view.findViewById(R.id.bt_slow),
                view.findViewById(R.id.bt_timer),
                view.findViewById(R.id.civ_thumbnail),
                view.findViewById(R.id.fab_play),
                view.findViewById(R.id.sb_progress),
                view.findViewById(R.id.tv_duration),
                view.findViewById(R.id.tv_lyrics),
                view.findViewById(R.id.tv_progress),
                view.findViewById(R.id.tv_subtitle2),
                view.findViewById(R.id.tv_title2));
        // This field is not final and is set after construction, so it may be null when the layout
        // has no scrollable_view, and later code may replace it.
        b.scrollableView = view.findViewById(R.id.scrollable_view);
        // The binding is returned only after scrollableView is set, so callers never see it unset
        // when the view exists.
        return b;
    }
}
