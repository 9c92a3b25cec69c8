package com.dalsarel.mediaplayer.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ExoPlayerRef.seekToPreviousWindow() {
    withContext(Dispatchers.Main) {
        // This runs on the main thread, like every other player call.
        player.seekToPreviousWindow()
    }
}
