/*
 * One click handler serves the timer and favorite buttons of the audio player, chosen by the
 * action given at construction. Action 0 builds a timer job from the view model alone, whether or
 * not media is playing. Any other value builds a favorite-toggle job only when
 * AnMediaPlayerManager.currentMedia holds media at click time.
 */
package com.dalsarel.anplayer.fragment.player.audio;

import android.view.View;

import com.dalsarel.media_manager.AnMediaPlayerManager;
import com.dalsarel.media_manager.model.AnMedia;

import java.util.Objects;

import kotlinx.coroutines.flow.StateFlowImpl;

import z4.c_2;

public final class AudioPlayerTimerFavoriteClickListener implements View.OnClickListener {
    public final AudioPlayerFragment fragment;
    /**
     * 0 selects the timer and every other value selects favorite, so 1 and 7 behave alike.
     */
    public final int action;

    public AudioPlayerTimerFavoriteClickListener(AudioPlayerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {

            case 0:
                AudioPlayerFragment fragment = this.fragment;
                int i = AudioPlayerFragment.DEFAULT_FLAG;
                c_2.n(fragment, "this$0");

                AudioPlayerFragmentViewModel viewModel = fragment.getViewModel();
                Objects.requireNonNull(viewModel);
                // The timer job gets only the view model and does not depend on the current media.
                gi.a_2.D(q6.a_2.M(viewModel), null, null, new AudioPlayerFragmentViewModel$setTimer$1(viewModel, null), 3, null);
                return;
            default:
                AudioPlayerFragment fragment2 = this.fragment;
                int i2 = AudioPlayerFragment.DEFAULT_FLAG;
                c_2.n(fragment2, "this$0");

                AudioPlayerFragmentViewModel viewModel2 = fragment2.getViewModel();
                Objects.requireNonNull(viewModel2);
                AnMediaPlayerManager instance = AnMediaPlayerManager.instance;
                // The cast throws ClassCastException if currentMedia is not a StateFlowImpl.
                AnMedia value = (AnMedia) ((StateFlowImpl) AnMediaPlayerManager.currentMedia).getValue();
                if (value != null) {
                    // When no media is playing, the click does nothing. Otherwise the job gets the
                    // media first and then the view model.
                    gi.a_2.D(q6.a_2.M(viewModel2), null, null, new AudioPlayerFragmentViewModel$toggleFavorite$1(value, viewModel2, null), 3, null);
                }
                return;
        }
    }
}
