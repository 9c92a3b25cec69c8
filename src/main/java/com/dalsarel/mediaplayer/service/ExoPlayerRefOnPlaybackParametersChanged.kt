package com.dalsarel.mediaplayer.service

import com.google.android.exoplayer2.PlaybackParameters

/**
 * Publishes the player's new speed value to playbackSpeed collectors.
 */
internal suspend fun ExoPlayerRef.onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    playbackSpeed.emit(playbackParameters.w)
}
