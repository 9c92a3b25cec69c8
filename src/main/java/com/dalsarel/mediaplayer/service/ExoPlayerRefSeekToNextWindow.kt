package com.dalsarel.mediaplayer.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ExoPlayerRef.seekToNextWindow() {
    withContext(Dispatchers.Main) {
        // The player is accessed only on the main thread.
        player.seekToNextWindow()
    }
}
