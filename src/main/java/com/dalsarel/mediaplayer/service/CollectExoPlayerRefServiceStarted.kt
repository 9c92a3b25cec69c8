package com.dalsarel.mediaplayer.service

@JvmSynthetic
internal suspend fun MediaPlayerService.collectExoPlayerRefServiceStarted(serviceStartedArgs: ExoPlayerRef.ServiceStartedArgs) {
    // Promotes the service to foreground with the notification from the args.
    startForeground(
        serviceStartedArgs.notificationId,
        serviceStartedArgs.notification
    )
}
