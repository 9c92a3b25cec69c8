/*
 * One listener class serves several unrelated targets. The kind given at construction picks a
 * branch in onClick, and that branch casts target to the type it needs, so a mismatched target
 * throws ClassCastException on the first click. Any kind outside 0 to 3 treats target as a
 * SearchView.
 */
package app.listeners;

import android.view.View;

import com.google.android.exoplayer2.x_2;
import com.google.common.collect.ImmutableMap;
import com.dalsarel.anplayer.R;
import com.dalsarel.anplayer.dialog.MultiTabSelectionDialog;
import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment;
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment;
import com.dalsarel.components.view.SearchView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Shared click listener; kind selects the action.
public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                {
                    StyledPlayerControlView.b_2 item = (StyledPlayerControlView.b_2) target;
                    x_2 player = item.this$0$.n0;
                    // When n0 is null the click does nothing at all, not even the dismiss at the
                    // end of this branch.
                    if (player != null) {
                        t5.o_2 trackSelectionParameters = player.f0();
                        ImmutableMap currentOverrides = trackSelectionParameters.T.w;
                        // The current overrides are copied into a mutable HashMap because the
                        // ImmutableMap read from the parameters cannot be edited in place.
                        HashMap overrides = new HashMap<>(currentOverrides);
                        // Drop the overrides of track type 1
                        Iterator iterator = overrides.values().iterator();
                        while (iterator.hasNext()) {
                            if (((t5.n_2.b_2) iterator.next()).b() == 1) {
                                iterator.remove();
                            }
                        }
                        t5.n_2 newOverrides = new t5.n_2(overrides, null);
                        // Re-enable track type 1
                        HashSet disabledTypes = new HashSet<>(trackSelectionParameters.U);
                        disabledTypes.remove(1);
                        x_2 samePlayer = item.this$0$.n0;
                        // The edited copies go into a value built from b() through f, d and a(),
                        // which is handed to n0 (read again here) through d0.
                        samePlayer.d0(trackSelectionParameters.b().f(newOverrides).d(disabledTypes).a());
                        StyledPlayerControlView controlView = item.this$0$;
                        StyledPlayerControlView.h_2 settingsAdapter = controlView.G0;
                        String subtext = controlView.getResources().getString(R.string.exo_track_selection_auto);
                        // Slot 1 of G0's e array gets the exo_track_selection_auto string, the
                        // same number as the type cleared above.
                        settingsAdapter.e[1] = subtext;

                        // Dismiss the popup window.
                        item.this$0$.I0.dismiss();
                    }
                    break;
                }

            case 1:
                {
                    MultiTabSelectionDialog dialog = (MultiTabSelectionDialog) target;
                    // result is set before dismiss, so whatever reads it during or after dismissal
                    // sees FALSE rather than an earlier value.
                    dialog.result = Boolean.FALSE;
                    dialog.dismiss();
                    break;
                }

            case 2:
                {
                    AudioPlayerFragment fragment = (AudioPlayerFragment) target;
                    Function0<Unit> onDismiss = fragment.onDismiss;
                    // onDismiss is optional; when it is null the click is a no-op.
                    if (onDismiss != null) {
                        onDismiss.invoke();
                    }
                    break;
                }

            case 3:
                VideoPlayerFragment.onVideoOptionClick((VideoPlayerFragment) target, v);
                break;

            default:
                {
                    SearchView searchView = (SearchView) target;
                    // clear() finishes before onClearListener is invoked, so the listener sees the
                    // view after clearing.
                    searchView.clear();
                    Function0<Unit> onClearListener = searchView.onClearListener;
                    if (onClearListener != null) {
                        onClearListener.invoke();
                    }
                    break;
                }
        }
    }
}
