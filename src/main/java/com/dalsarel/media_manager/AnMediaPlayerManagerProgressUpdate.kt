/*
 * Copies a player progress snapshot into the manager's PlaybackProgress and publishes it as
 * current progress.
 */
package com.dalsarel.media_manager

import com.dalsarel.mediaplayer.model.Progress

fun updateProgress(progress: Progress) {
    // Each call builds a new object and replaces the previous value.
    AnMediaPlayerManager.progress.value = AnMediaPlayerManager.PlaybackProgress(
        currentPosition = progress.position,
        bufferedPosition = progress.duration,
        isPlaying = progress.isPlaying,
        isBuffering = progress.isBuffering
    )
}
