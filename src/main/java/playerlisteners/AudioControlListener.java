/*
 * Maps a click to one playback command on the audio player fragment's view model: code 0 skips to
 * the previous item, and any other code raises the playback speed.
 */
package playerlisteners;

import android.view.View;

import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment;

public final class AudioControlListener implements View.OnClickListener {

    public final int action;

    public final AudioPlayerFragment fragment;

    public AudioControlListener(final AudioPlayerFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                AudioPlayerFragment fragment = this.fragment;
                fragment.getViewModel().skipPrev();
                return;
            // Every code except 0 reaches this branch.
            default:
                fragment = this.fragment;
                fragment.getViewModel().increasePlaybackSpeed();

        }
    }

}
