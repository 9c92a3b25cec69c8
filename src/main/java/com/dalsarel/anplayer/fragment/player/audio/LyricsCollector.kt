/*
 * Keeps the lyrics button icon matched to the view model's show-lyrics flag.
 */
package com.dalsarel.anplayer.fragment.player.audio

import com.dalsarel.anplayer.R
import kotlinx.coroutines.flow.collectLatest
import app.ui.bindings.lyricsButton

suspend inline fun AudioPlayerFragment.collectShowLyrics() =
    viewModel.showLyrics.collectLatest {
        // Binding is null-checked, so values that arrive while no view exists change nothing.
        binding?.lyricsButton?.setImageResource(if (it) R.drawable.ic_closed_caption_black_24dp else R.drawable.ic_closed_caption_black_off_24dp)
    }
