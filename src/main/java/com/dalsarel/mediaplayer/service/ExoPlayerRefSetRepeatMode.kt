package com.dalsarel.mediaplayer.service

import com.dalsarel.mediaplayer.service.enum_.RepeatMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExoPlayerRef.setRepeatMode(repeat: RepeatMode) {
    // The player is read and changed on the main thread.
    withContext(Dispatchers.Main) {
        val repeatModeExo = when (repeat) {
            RepeatMode.Off -> 0
            RepeatMode.All -> 1
            RepeatMode.One -> 2
        }

        val hasRepeatModeChanged = repeatModeExo == player.repeatMode

        player.setRepeatMode(repeatModeExo)

        if (hasRepeatModeChanged) {
            repeatMode.emit(repeat)
        }
    }
}
