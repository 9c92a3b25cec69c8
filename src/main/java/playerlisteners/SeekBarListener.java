/*
 * Keeps the audio player's seek bar and playback position in step during a drag: starting a touch
 * sets the fragment's isSeeking flag, user moves update the elapsed-time label, and releasing
 * clears the flag and seeks the view model to the bar's value.
 */
package playerlisteners;

import android.widget.SeekBar;

import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment;
import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragmentViewModel;

import androidx.viewbinding.ViewBinding;

import app.ui.bindings.AnFragmentPlayerAudioBinding;

import util.ResultKt;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(
                final SeekBar seekBar,
                final int progress,
                final boolean fromUser
            ) {
        // Only user drags refresh the label; programmatic progress updates are skipped.
        if (fromUser) {
            ViewBinding binding = this.fragment.binding;
            if (binding != null) {
                ((AnFragmentPlayerAudioBinding) binding).tvProgress.setText(ResultKt.formatTime(progress));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        this.fragment.isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        AudioPlayerFragment fragment = this.fragment;
        fragment.isSeeking = false;
        AudioPlayerFragmentViewModel viewModel = fragment.getViewModel();
        // The int progress is widened to the long that seek takes, so bar units and position units
        // are the same.
        long position = (long) seekBar.getProgress();
        viewModel.seek(position);
    }

    public final AudioPlayerFragment fragment;

    public SeekBarListener(final AudioPlayerFragment fragment) {
      this.fragment = fragment;
    }

}
