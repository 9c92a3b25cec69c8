package com.dalsarel.anplayer.fragment.player.audio

import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ui.bindings.AudioPlayerBinding
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.base.AnFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class AudioPlayerFragment :
    AnFragment<AudioPlayerViewModel, AudioPlayerBinding>(R.layout.f_audio_player) {
    private var isPreparing = false
    private var toast: Toast? = null

    private fun collectIsFloating() {
        lifecycleScope.launch {
            viewModel.anMediaPlayer.isFloating.collectLatest {
                // The binding can be null when the view is gone, so the safe call skips the update
                // instead of crashing.
                viewBinding?.floatingButton?.setImageResource(getIsFloatingIcon(it))
            }
        }
    }

    private fun collectIsShuffle() {
        lifecycleScope.launch {
            viewModel.anMediaPlayer.isShuffle.collectLatest {
                viewBinding?.shuffleButton?.setImageResource(getShuffleIcon(it))
            }
        }
    }

    private fun collectIsPlaying() {
        lifecycleScope.launch {
            viewModel.anMediaPlayer.isPlaying.collectLatest {
                viewBinding?.run {
                    // One drawable is loaded and shared by the mini and full play/pause buttons so
                    // both always show the same state.
                    val selectedImage = ContextCompat.getDrawable(requireContext(), getIsPlayingIcon(it))

                    miniPlayPauseButton.setImageDrawable(selectedImage)
                    playPauseButton.setImageDrawable(selectedImage)
                }
            }
        }
    }

    private fun collectLyrics() {
        lifecycleScope.launch {
            viewModel.lyrics.collectLatest {
                viewBinding?.lyricsText?.text = it
            }
        }
    }

    private fun collectPlaybackSpeed() {
        lifecycleScope.launch {
            viewModel.playbackSpeed.collectLatest {
                // The first value is the current speed; only later changes get a toast
                if (!isPreparing) {
                    // The flag starts false, so the first emission only sets it; from then on
                    // every speed change shows a toast formatted to one decimal, e.g. 1.25 shows
                    // as "1.3".
                    isPreparing = true
                    return@collectLatest
                }

                // Cancelling the previous toast first keeps rapid speed changes from queueing a
                // backlog of toasts; only the newest value stays on screen.
                toast?.cancel()
                toast = Toast.makeText(
                    requireContext(),
                    String.format("%.1f", it),
                    Toast.LENGTH_SHORT
                ).also(Toast::show)
            }
        }
    }

    /**
     * A null state counts as not floating, as in the shuffle and playing icon helpers.
     */
    private fun getIsFloatingIcon(isFloating: Boolean?): Int =
        if (isFloating == true) R.drawable.ic_baseline_radio_button_checked_24
        else R.drawable.ic_baseline_radio_button_unchecked_off_24

    // Drawable resource ids
    private fun getShuffleIcon(isShuffle: Boolean?): Int =
        if (isShuffle == true) 2131230896 else 2131230895

    // Drawable resource ids
    private fun getIsPlayingIcon(isPlaying: Boolean?): Int =
        if (isPlaying == true) 2131230888 else 2131230889
}
