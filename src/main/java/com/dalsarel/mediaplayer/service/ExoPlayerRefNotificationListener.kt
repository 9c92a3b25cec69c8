package com.dalsarel.mediaplayer.service

import android.app.Notification
import kotlinx.coroutines.launch
import u5.e

internal class ExoPlayerRefNotificationListener(private val ref: ExoPlayerRef) : e.f_2 {

    /**
     * Forwards the posted notification so the service can start in foreground.
     */
    override fun a(notificationId: Int, notification: Notification, ongoing: Boolean) {
        ref.scope.launch { ref.serviceEvents.emit(ExoPlayerRef.ServiceStartedArgs(notificationId, notification)) }
    }

    /**
     * Dismissal is signalled as a bare Unit event on playerEvents.
     */
    override fun b(notificationId: Int, dismissedByUser: Boolean) {
        ref.scope.launch { ref.playerEvents.emit(Unit) }
    }

}
