package com.dalsarel.mediaplayer.service

/**
 * Suspends until shuffleEnabled collectors receive the new shuffle flag.
 */
internal suspend fun ExoPlayerRef.onShuffleModeEnabledChanged(enabled: Boolean) {
    shuffleEnabled.emit(enabled)
}
