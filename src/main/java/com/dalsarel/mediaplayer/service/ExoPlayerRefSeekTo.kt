package com.dalsarel.mediaplayer.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ExoPlayerRef.seekTo(positionMs: Long) {
    withContext(Dispatchers.Main) {
        // Player calls are made on the main thread.
        player.seekTo(positionMs)
    }
}
