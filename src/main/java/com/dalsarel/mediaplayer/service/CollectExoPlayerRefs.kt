package com.dalsarel.mediaplayer.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

// Starts collecting every flow of the player reference in the given scope.
@JvmSynthetic
internal suspend fun MediaPlayerService.collectExoPlayerRefs(
    playerRef: ExoPlayerRef, coroutineScope: CoroutineScope
) {

    // Each flow gets its own job in the scope, so cancelling the scope ends all collection. The
    // calls only launch jobs and return without waiting for any flow.
    playerRef
        .serviceEvents
        .onEach(this::collectExoPlayerRefServiceStarted)
        .launchIn(coroutineScope)

    // Any player event, whatever its value, stops the foreground service and the service itself.
    playerRef
        .playerEvents
        .onEach { collectExoPlayerRefServiceStopped() }
        .launchIn(coroutineScope)

    playerRef
        .audioSessionId
        .onEach(this::collectExoPlayerAudioSessionId)
        .launchIn(coroutineScope)

    playerRef
        .isPlaying
        .onEach(this::collectExoPlayerIsPlaying)
        .launchIn(coroutineScope)

    playerRef
        .currentMedia
        .onEach(this::collectExoPlayerRefMedia)
        .launchIn(coroutineScope)

    playerRef
        .playbackSpeed
        .onEach(this::collectExoPlayerRefPlaybackSpeed)
        .launchIn(coroutineScope)

    playerRef
        .progress
        .onEach(this::collectExoPlayerRefProgress)
        .launchIn(coroutineScope)

    playerRef
        .repeatMode
        .onEach(this::collectExoPlayerRefRepeatMode)
        .launchIn(coroutineScope)

    playerRef
        .shuffleEnabled
        .onEach(this::collectExoPlayerRefShuffleModeEnabled)
        .launchIn(coroutineScope)

    // The duration flow is sent as the timer broadcast.
    playerRef
        .duration
        .onEach(this::collectExoPlayerRefTimer)
        .launchIn(coroutineScope)
}
