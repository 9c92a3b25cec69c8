package com.dalsarel.mediaplayer.service

/**
 * Suspends until collectors of isPlaying take the new playing state.
 */
internal suspend fun ExoPlayerRef.onIsPlayingChanged(playing: Boolean) {
    isPlaying.emit(playing)
}
