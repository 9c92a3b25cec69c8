/*
 * Marks playback as paused by clearing the shared isPlaying flag.
 */
package com.dalsarel.media_manager

fun pausePlayback() {
    AnMediaPlayerManager.isPlaying.value = false
}
