/*
 * Relays player-notification callbacks into ExoPlayerRef's event flows, launching each emit in
 * ref.scope so the callback returns without suspending.
 */
package com.dalsarel.mediaplayer.service

import android.app.Notification
import kotlinx.coroutines.launch
import com.google.android.exoplayer2.ui.PlayerNotificationManager

internal class ExoPlayerRefNotificationListener(private val ref: ExoPlayerRef) : PlayerNotificationManager.NotificationListener {

    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        // Sends the id and notification as ServiceStartedArgs; ongoing is ignored.
        ref.scope.launch { ref.serviceEvents.emit(ExoPlayerRef.ServiceStartedArgs(notificationId, notification)) }
    }

    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        // Emits Unit on playerEvents whether or not the user dismissed it.
        ref.scope.launch { ref.playerEvents.emit(Unit) }
    }

}
