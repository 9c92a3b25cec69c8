/*
 * One click handler serves two audio-player buttons, chosen by the action given at construction.
 * Action 0 builds a download job, and any other value builds a lyrics job. Both branches read
 * AnMediaPlayerManager.currentMedia once at click time and do nothing when it holds no media.
 */
package com.dalsarel.anplayer.fragment.player.audio;

import android.view.View;

import com.dalsarel.media_manager.AnMediaPlayerManager;
import com.dalsarel.media_manager.model.AnMedia;

import java.util.Objects;

import kotlinx.coroutines.flow.StateFlowImpl;

import ng.g0_2;

import z4.c_2;

public final class AudioPlayerButtonClickListener implements View.OnClickListener {
    public final AudioPlayerFragment fragment;
    /**
     * 0 selects download and every other value selects lyrics, so 1 and -5 behave alike.
     */
    public final int action;

    public AudioPlayerButtonClickListener(AudioPlayerFragment fragment, int action) {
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
                AnMediaPlayerManager instance = AnMediaPlayerManager.instance;
                // The cast throws ClassCastException if currentMedia is not a StateFlowImpl. The
                // value read is the media playing at the moment of the click.
                AnMedia value = (AnMedia) ((StateFlowImpl) AnMediaPlayerManager.currentMedia).getValue();
                if (value != null) {
                    // The download job gets only the media and not the view model.
                    gi.a_2.D(q6.a_2.M(viewModel), null, null, new AudioPlayerFragmentViewModel$download$1(value, null), 3, null);
                }
                return;
            default:
                AudioPlayerFragment fragment2 = this.fragment;
                int i2 = AudioPlayerFragment.DEFAULT_FLAG;
                c_2.n(fragment2, "this$0");

                AudioPlayerFragmentViewModel viewModel2 = fragment2.getViewModel();
                Objects.requireNonNull(viewModel2);
                AnMediaPlayerManager instance2 = AnMediaPlayerManager.instance;
                AnMedia value2 = (AnMedia) ((StateFlowImpl) AnMediaPlayerManager.currentMedia).getValue();
                if (value2 != null) {
                    // Unlike the download branch, this call passes g0_2.b in the second slot and 2
                    // as the fifth argument. The lyrics job also receives the view model along
                    // with the media.
                    gi.a_2.D(q6.a_2.M(viewModel2), g0_2.b, null, new AudioPlayerFragmentViewModel$displayLyrics$1(viewModel2, value2, null), 2, null);
                    return;
                }
                return;
        }
    }
}
