package com.dalsarel.downloader;

import android.app.NotificationManager;

import com.dalsarel.anplayer.R;
import com.dalsarel.downloader.model.Download;

import e0.m_2;

import java.util.Map;

import ng.s0_2;

import z4.c_2;

/**
 * A periodic pass over the download jobs. It acts on each download's priority and then refreshes
 * the single service notification.
 */
public final class DownloadNotificationUpdater implements Runnable {
    public final DownloadService service;

    public DownloadNotificationUpdater(DownloadService downloadService) {
        this.service = downloadService;
    }

    @Override
    public final void run() {
        DownloadService downloadService = this.service;
        for (Map.Entry<Download, s0_2> next : downloadService.jobs.entrySet()) {
            Download download = next.getKey();
            int priority = download.priority;
            // Priority 2 downloads are cancelled and their notification is removed. Priority 3
            // downloads are skipped here and only counted below.
            if (priority == 2) {
                downloadService.cancelDownload(download);
                downloadService.cancelNotification(download);
            } else if (priority != 3) {
                // Every other priority gets an asynchronous per-download notification update in
                // the service scope.
                gi.a_2.D(downloadService.scope, null, null, new DownloadService$startNotificationUpdateWorker$1$1$1(downloadService, download, null), 3, null);
            }
        }
        // Number of downloads shown as pending in the service notification
        int pendingCount = 0;
        if (!downloadService.jobs.isEmpty()) {
            for (Map.Entry<Download, s0_2> next : downloadService.jobs.entrySet()) {
                // Only priority 3 downloads count as pending, for example 2 of them give the text
                // "pending 2".
                if (next.getKey().priority == 3) {
                    pendingCount++;
                }
            }
        }
        m_2 notificationBuilder = downloadService.serviceNotification;
        // The builder must already be initialised by the service. If it is not, this fails before
        // any notify call.
        if (notificationBuilder == null) {
            c_2.z("serviceNotification");
            throw null;
        }
        notificationBuilder.e(downloadService.getString(R.string.an_download_service_title));
        // With nothing pending, the content text is cleared rather than showing a count of 0.
        notificationBuilder.d(pendingCount > 0 ? downloadService.getString(R.string.an_download_service_pending) + " " + pendingCount : "");
        NotificationManager notificationManager = downloadService.getNotificationManager();
        m_2 currentBuilder = downloadService.serviceNotification;
        if (currentBuilder == null) {
            c_2.z("serviceNotification");
            throw null;
        }
        // The fixed id 40001 makes every pass replace the same notification instead of adding new
        // ones.
        notificationManager.notify(40001, currentBuilder.b());
    }
}
