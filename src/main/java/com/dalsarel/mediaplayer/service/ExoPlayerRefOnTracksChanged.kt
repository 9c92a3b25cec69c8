package com.dalsarel.mediaplayer.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExoPlayerRef.onTracksChanged() {
    // Player is read on Main before emitting the current media.
    withContext(Dispatchers.Main) {
        currentMedia.emit(getMediaFromPlayer(player.value))
    }
}
