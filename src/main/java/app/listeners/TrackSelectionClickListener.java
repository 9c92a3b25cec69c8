/*
 * Applies one track choice from a selection list to the player. On click it copies the current
 * overrides, drops any override of the same track type, adds one that selects only index option.b
 * in trackId, and removes option.a.y from the disabled track types. It passes the rebuilt
 * parameters to the player, calls j on holder with option.c, then dismisses I0.
 */
package app.listeners;

import android.view.View;

import com.google.android.exoplayer2.x_2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import shared.MediaTrackGroup;
import trackselection.TrackOverrides;
import trackselection.TrackParameters;

public final class TrackSelectionClickListener implements View.OnClickListener {

    public final com.google.android.exoplayer2.ui.d_2.l_2 holder;
    public final MediaTrackGroup trackId;
    public final com.google.android.exoplayer2.ui.d_2.k_2 option;

    public TrackSelectionClickListener(com.google.android.exoplayer2.ui.d_2.l_2 holder,
            MediaTrackGroup trackId, com.google.android.exoplayer2.ui.d_2.k_2 option) {
        this.holder = holder;
        this.trackId = trackId;
        this.option = option;
    }

    @Override
    public final void onClick(View view) {
        com.google.android.exoplayer2.ui.d_2.l_2 holder = this.holder;
        MediaTrackGroup trackId = this.trackId;
        com.google.android.exoplayer2.ui.d_2.k_2 option = this.option;

        x_2 player = holder.this$0.n0;
        // Without a player the click does nothing, and I0 is not dismissed.
        if (player != null) {
            TrackParameters parameters = player.f0();
            ImmutableMap trackGroups = parameters.overrides.overrideMap;
            // The immutable override map is copied into a HashMap because entries are removed and
            // added below.
            HashMap<MediaTrackGroup, TrackOverrides.Selection> globalMap = new HashMap<>(trackGroups);
            TrackOverrides.Selection override =
                    new TrackOverrides.Selection(trackId,
                            ImmutableList.u(Integer.valueOf(option.b)));

            // an override replaces any existing override of the same track type
            int type = override.getTrackType();
            for (Iterator it = globalMap.values().iterator(); it.hasNext();) {
                if (((TrackOverrides.Selection) it.next()).getTrackType() == type) {
                    it.remove();
                }
            }
            // The map is keyed by trackGroup, so an override of the same type on a different group
            // was removed above, while one on the same group is overwritten by put.
            globalMap.put(override.trackGroup, override);
            TrackOverrides trackOverrides = new TrackOverrides(globalMap, null);

            Set<Integer> disabledTracks = new HashSet<Integer>(parameters.disabledTrackTypes);
            // This removal does nothing when option.a.y is not among the disabled types.
            disabledTracks.remove(option.a.y);

            x_2 player2 = holder.this$0.n0;

            Objects.requireNonNull(player2);
            player2.d0(
                    parameters.buildUpon()
                            .setOverrides(trackOverrides)
                            .setDisabledTrackTypes(disabledTracks).build());

            holder.j(option.c);

            holder.this$0.I0.dismiss();
        }
    }
}
