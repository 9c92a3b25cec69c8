/*
 * Gives subclasses a service that moves itself to the foreground as soon as it is created. The
 * constructor values feed a lazily built notification. On Android 8 and later, building it also
 * registers a silent channel whose id and name are both channelId. Binding is refused, so the
 * service can only be started.
 */
package com.dalsarel.extended_compat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat

/**
 * Base service that runs in the foreground with a notification on its own silent channel.
 */
open class ExtendedCompatService(
    val notificationId: Int,
    val channelId: String,
    val title: String,
    val contentText: String,
    val smallIcon: Int
) : Service() {

    /**
     * Lazy, so the system service is looked up only after the service has been attached to its
     * context.
     */
    protected val notificationManager: NotificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * First built in onCreate. Later reads return the same builder, so the notification can be
     * changed and posted again under notificationId.
     */
    val notificationBuilder: NotificationCompat.Builder by lazy {
        getNotification(
            title,
            contentText,
            smallIcon
        )
    }

    /**
     * Goes to the foreground immediately, because a service started with startForegroundService
     * must call startForeground within a short time.
     */
    override fun onCreate() {
        startForeground(
            notificationId,
            notificationBuilder.build()
        )
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun getNotification(
        title: String,
        content: String,
        iconResId: Int
    ): NotificationCompat.Builder {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val builder = NotificationCompat.Builder(this, channelId).apply {
            setContentTitle(title)
            setContentText(content)
            setSmallIcon(iconResId)
        }

        // Notification channels exist only from API 26. On older versions the builder works
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    // A null sound keeps the channel silent even at default importance.
                    setSound(null, null)
                }
            )
                .also {
                    builder.setChannelId(channelId)
                }
        }

        return builder
    }
}
