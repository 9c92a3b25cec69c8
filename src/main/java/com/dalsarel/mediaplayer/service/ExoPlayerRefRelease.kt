package com.dalsarel.mediaplayer.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The player is released on the main thread, and its listener is detached before release so no
 * callbacks reach it afterwards.
 */
suspend fun ExoPlayerRef.release(): Unit = withContext(Dispatchers.Main) {
    with(player) {
        removeListener(playerListener)
        release()
    }
}
