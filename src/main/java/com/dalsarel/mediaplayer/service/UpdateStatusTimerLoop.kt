package com.dalsarel.mediaplayer.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Never returns on its own; it ends only when its coroutine is cancelled, which the delay call
 * honours.
 */
private suspend fun ExoPlayerRef.updateStatusTimerLoop() {
    while (true) {
        delay(1000)
        // While paused, both the status update and the deadline check are skipped.
        if (!isMusicPlaying()) continue

        withContext(Dispatchers.Main) {
            updateStatusTimerBlock()
        }

        // Once the stored deadline has passed, stop and clear it
        duration.value?.let { d ->
            if (d <= System.currentTimeMillis()) {
                pause()
                // Clearing the deadline makes the pause fire only once.
                duration.emit(null)
            }
        }
    }
}
