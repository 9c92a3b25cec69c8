/*
 * Kind 0 forwards the click and its view to StyledPlayerControlView.a, and every other kind
 * forwards to VideoPlayerFragment.onVideoSettingsClick. target is cast to the matching type, so a
 * mismatched target throws ClassCastException when clicked.
 */
package app.listeners;

import android.view.View;

import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

// Shared click listener; kind selects the action.
public final class PlayerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public PlayerClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                StyledPlayerControlView.a((StyledPlayerControlView) target, v);
                break;

            default:
                VideoPlayerFragment.onVideoSettingsClick((VideoPlayerFragment) target, v);
                break;
        }
    }
}
