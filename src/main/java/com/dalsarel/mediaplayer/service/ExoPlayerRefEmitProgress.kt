package com.dalsarel.mediaplayer.service

import com.dalsarel.mediaplayer.service.model.Progress
import kotlinx.coroutines.launch

/**
 * This does not suspend: it launches on scope and returns the Job, taking a snapshot of the
 * player's positions.
 */
fun ExoPlayerRef.emitProgress() = scope.launch {
    progress.emit(
        Progress(
            duration = player.duration,
            currentPosition = player.currentPosition,
            bufferedPosition = player.bufferedPosition,
            totalBufferedPosition = player.totalBufferedDuration,
        )
    )
}
