/*
 * Routes a view click to one of four actions chosen by the kind code given at construction,
 * casting the stored target to the type that kind expects. Kind 0 rebuilds the player's
 * TrackParameters with one more disabled track type, passes them back to the player and dismisses
 * I0. Kind 1 and the default delegate to static handlers on ControlsLayoutManager and
 * VideoPlayerFragment, and kind 2 navigates a HomeFragment by a fixed action id.
 */
package app.listeners;

import android.view.View;

import com.google.android.exoplayer2.x_2;
import com.google.common.collect.ImmutableSet;
import com.dalsarel.anplayer.R;
import com.dalsarel.anplayer.fragment.base.AnFragment;
import com.dalsarel.anplayer.fragment.home.HomeFragment;
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment;

import shared.RuntimeChecks;
import trackselection.TrackParameters;

import java.util.Objects;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick, and any value other than 0, 1 or 2 falls to the default
     * branch, so target must be a VideoPlayerFragment there or the cast throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                com.google.android.exoplayer2.ui.d_2.j_2 holder =
                        (com.google.android.exoplayer2.ui.d_2.j_2) target;

                x_2 player = holder.this$0$.n0;
                // With no player set, the click does nothing and I0 stays open.
                if (player != null) {
                    TrackParameters parameters = player.f0();
                    x_2 p2 = holder.this$0$.n0;
                    TrackParameters.Builder builder = parameters.buildUpon();
                    ImmutableSet.a_2<Integer> typesBuilder = new ImmutableSet.a_2<Integer>();
                    ImmutableSet<Integer> tracks = parameters.disabledTrackTypes;
                    Objects.requireNonNull(tracks);
                    // The existing disabled types are copied in first, so the rebuilt parameters
                    // keep them alongside 3 instead of replacing them.
                    typesBuilder.d(tracks);
                    // track type 3 is added to the disabled track types
                    Integer notNull = Integer.valueOf(3);
                    Objects.requireNonNull(notNull);
                    typesBuilder.c(notNull);
                    parameters = builder.setDisabledTrackTypes(typesBuilder.g()).build();

                    // The rebuilt parameters go to the player read again from n0, after which I0
                    // is dismissed.
                    p2.d0(parameters);
                    holder.this$0$.I0.dismiss();
                }
                break;

            case 1:
                ControlsLayoutManager.onButtonClick((ControlsLayoutManager) target, view);
                break;

            case 2:
                AnFragment fragment = (HomeFragment) target;

                RuntimeChecks.checkParameterNotNull(fragment, "this$0");
                // No arguments bundle is passed to the destination.
                fragment.navigate(R.id.an_action_homefragment_to_pluginfragment, null);
                break;

            default:
                VideoPlayerFragment.onViewClick((VideoPlayerFragment) target, view);
                break;
        }
    }
}
