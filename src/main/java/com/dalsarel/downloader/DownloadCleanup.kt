package com.dalsarel.downloader

import com.dalsarel.downloader.model.Download

/**
 * Posted to the main looper when a download's job ends: the download is forgotten, its
 * notification is removed (a completed one stays, no longer ongoing) and the service stops once
 * no job is left.
 */
class DownloadCleanup(private val download: Download, private val service: DownloadService) : Runnable {
    override fun run() {
        service.jobs.remove(download)
        val builder = service.builders.remove(download)
        // Same id as the ongoing notification, so notify replaces it; setProgress(0, 0, false)
        // removes the bar.
        if (download.priority == 4 && builder != null) {
            service.getNotificationManager().notify(
                download.downloadId.hashCode(),
                builder.setOngoing(false).setProgress(0, 0, false).build()
            )
        } else {
            service.cancelNotification(download)
        }
        // Checked after removal, so the last job to end stops the service.
        if (service.jobs.isEmpty()) {
            service.stopForeground(true)
            service.stopSelf()
        }
    }
}
