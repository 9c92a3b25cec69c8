package com.dalsarel.mediaplayer.service

private suspend fun ExoPlayerRef.togglePlaybackStateBlock() {
    // Flips between playing and paused based on whether music is playing now.
    player.playWhenReady = !isMusicPlaying()
}
