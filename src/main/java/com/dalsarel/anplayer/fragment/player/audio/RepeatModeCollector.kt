package com.dalsarel.anplayer.fragment.player.audio

import com.dalsarel.media_manager.AnMediaPlayerManager.AnRepeatMode
import kotlinx.coroutines.flow.collectLatest
import app.ui.bindings.repeatButton

/**
 * The existing comment covers the mapping; a null binding after view destruction skips the update.
 */
suspend inline fun AudioPlayerFragment.collectRepeatMode() =
    viewModel.repeatMode.collectLatest {
        // one drawable per repeat mode, the last one also for no mode
        binding?.repeatButton?.setImageResource(
                when (it) {
                    // The numeric ids are used as they stand.
                    AnRepeatMode.ALL -> 2131230891
                    AnRepeatMode.ONE -> 2131230893
                    else -> 2131230892
                }
        )
    }
