package com.dalsarel.mediaplayer.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ExoPlayerRef.seekTo(playIndex: Int, positionMs: Long) {
    withContext(Dispatchers.Main) {
        // Jumps to the item at playIndex, then to positionMs within it.
        player.seekTo(playIndex, positionMs)
    }
}
