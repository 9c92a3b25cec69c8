package com.dalsarel.extended_compat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import e0.m_2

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

    private val notificationManager: Lazy<NotificationManager> = lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    val notificationBuilder: m_2 by lazy {
        getNotification(
            title,
            contentText,
            smallIcon
        )
    }

    /**
     * The service must enter the foreground with the notification right after start, or newer
     * Android versions stop it.
     */
    override fun onCreate() {
        startForeground(
            notificationId,
            notificationBuilder.b()
        )
    }

    /**
     * Returning null means this service cannot be bound and only runs when started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun getNotification(
        title: String,
        content: String,
        iconResId: Int
    ): m_2 {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val builder = m_2(this, channelId).apply {
            e(title)
            d(content)
            A.icon = iconResId
            q = channelId
        }

        // Channels exist only from Android O; older versions show the notification without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not change it, so the silent sound
            // setting holds only on first creation.
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    // Clearing the sound keeps the notification silent despite default importance.
                    setSound(null, null)
                }
            )
                .also {
                    builder.x = channelId
                }
        }

        return builder
    }
}
