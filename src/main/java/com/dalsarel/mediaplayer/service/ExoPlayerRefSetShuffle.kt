package com.dalsarel.mediaplayer.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExoPlayerRef.setShuffle(enable: Boolean) {
    withContext(Dispatchers.Main) {
        val hasShuffleChanged = player.shuffleModeEnabled == enable

        player.setShuffleModeEnabled(enable)

        if (hasShuffleChanged) {
            shuffleEnabled.emit(enable)
        }
    }
}
