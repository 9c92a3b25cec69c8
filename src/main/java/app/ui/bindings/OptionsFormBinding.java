/*
 * Inflates the an_dialog_batch_download layout and keeps typed references to its scroll-view root,
 * the btDownload button, two playlist check boxes, an audio radio button and two radio groups.
 * inflate finds every child by id and passes them positionally to the constructor with no separate
 * bind step, so the id-to-field mapping lives only in that call.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.dalsarel.anplayer.R;
import com.google.android.material.button.MaterialButton;

/**
 * Of the ten constructor arguments, the three CardViews are not stored.
 */
public final class OptionsFormBinding implements androidx.viewbinding.ViewBinding {

    public final NestedScrollView root;

    public final MaterialButton btDownload;

    public final CheckBox cbPlaylistAttach;

    public final CheckBox cbPlaylistsAutomaticallyCreate;

    public final RadioButton rbAudio;

    /**
     * This holds the RadioGroup found under rb_container_quality. Despite the rb prefix, it is a
     * group and not a button.
     */
    public final RadioGroup rbContainerQuality;

    public final RadioGroup rbContainerType;

    @Override
    public NestedScrollView getRoot() {
        return this.root;
    }

    /**
     * Argument order matters: checkBox becomes cbPlaylistAttach and checkBox2 becomes
     * cbPlaylistsAutomaticallyCreate.
     */
    public OptionsFormBinding(NestedScrollView nestedScrollView, MaterialButton materialButton, CheckBox checkBox, CheckBox checkBox2, CardView cardView, CardView cardView2, CardView cardView3, RadioButton radioButton, RadioGroup radioGroup, RadioGroup radioGroup2) {
        this.root = nestedScrollView;
        this.btDownload = materialButton;
        this.cbPlaylistAttach = checkBox;
        this.cbPlaylistsAutomaticallyCreate = checkBox2;
        this.rbAudio = radioButton;
        this.rbContainerQuality = radioGroup;
        this.rbContainerType = radioGroup2;
    }

    public static OptionsFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and is added only when attachToParent is true. A null
        // parent in that case makes addView throw.
        View view = inflater.inflate(R.layout.an_dialog_batch_download, parent, false);
        if (attachToParent) parent.addView(view);
        // A missing id leaves the matching field null rather than failing here. The cast fails if
        // the root is not a NestedScrollView.
        return new OptionsFormBinding((NestedScrollView) view, view.findViewById(R.id.bt_download),
                view.findViewById(R.id.cb_playlist_attach), view.findViewById(R.id.cb_playlists_automatically_create),
                view.findViewById(R.id.cv_type), view.findViewById(R.id.cv_quality), view.findViewById(R.id.cv_playlists),
                view.findViewById(R.id.rb_audio), view.findViewById(R.id.rb_container_quality),
                view.findViewById(R.id.rb_container_type));
    }
}
