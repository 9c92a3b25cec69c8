package com.dalsarel.mediaplayer.service

@JvmSynthetic
internal suspend fun MediaPlayerService.collectExoPlayerRefServiceStopped() {
    // Removes the notification, then stops the service itself.
    stopForeground(true);
    stopSelf()
}
