/*
 * Updates the repeat button icon for each repeat mode the view model emits.
 */
package com.dalsarel.anplayer.fragment.player.audio

import com.dalsarel.anplayer.R
import com.dalsarel.media_manager.AnMediaPlayerManager.AnRepeatMode
import kotlinx.coroutines.flow.collectLatest
import app.ui.bindings.repeatButton

/**
 * collectLatest cancels handling of an older mode as soon as a newer one arrives, so the icon
 * always follows the latest value.
 */
suspend inline fun AudioPlayerFragment.collectRepeatMode() =
    viewModel.repeatMode.collectLatest {
        // one drawable per repeat mode, the last one also for no mode
        binding?.repeatButton?.setImageResource(
                when (it) {
                    AnRepeatMode.ALL -> R.drawable.ic_repeat_black_24dp
                    AnRepeatMode.ONE -> R.drawable.ic_repeat_one_black_24dp
                    else -> R.drawable.ic_repeat_off_black_24dp
                }
        )
    }
