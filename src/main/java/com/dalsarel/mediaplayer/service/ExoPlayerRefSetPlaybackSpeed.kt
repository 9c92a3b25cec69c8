package com.dalsarel.mediaplayer.service

import com.google.android.exoplayer2.PlaybackParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExoPlayerRef.setPlaybackSpeed(speed: Float) {
    withContext(Dispatchers.Main) {
        // The pitch is fixed at 1.0 so only the tempo changes.
        player.setPlaybackParameters(PlaybackParameters(speed, 1.0f))
    }
}
