/*
 * A Runnable that refreshes the download service's notifications in one pass over its map of
 * downloads to jobs. Downloads with priority 2 are cancelled and their notifications removed,
 * downloads with priority 3 are counted as pending, and every other download gets a notification
 * update launched as a coroutine in the service scope. It then rewrites the foreground
 * notification's title and text with the pending count and reposts it under id 40001. The
 * service's foregroundNotification must be set before run is called, or it throws.
 */
package com.dalsarel.downloader;

import android.app.NotificationManager;

import com.dalsarel.anplayer.R;
import com.dalsarel.downloader.model.Download;

import androidx.core.app.NotificationCompat;

import java.util.Map;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadNotificationUpdater implements Runnable {
    public final DownloadService service;

    public DownloadNotificationUpdater(DownloadService downloadService) {
        this.service = downloadService;
    }

    @Override
    public final void run() {
        DownloadService downloadService = this.service;
        for (Map.Entry<Download, Job> next : downloadService.jobs.entrySet()) {
            Download download = next.getKey();
            int priority = download.getPriority();
            if (priority == 2) {
                downloadService.cancelDownload(download);
                downloadService.cancelNotification(download);
            } else if (priority != 3) {
                // Because the update is launched as a coroutine, it may finish after run returns
                // and after the foreground notification below is posted.
                BuildersKt.launch(downloadService.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> downloadService.updateNotification(download, continuation));
            }
        }
        // Number of downloads shown as pending in the service notification
        int pendingCount = 0;
        if (!downloadService.jobs.isEmpty()) {
            for (Map.Entry<Download, Job> next : downloadService.jobs.entrySet()) {
                if (next.getKey().getPriority() == 3) {
                    pendingCount++;
                }
            }
        }
        NotificationCompat.Builder notificationBuilder = downloadService.foregroundNotification;
        if (notificationBuilder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foregroundNotification");
            throw null;
        }
        notificationBuilder.setContentTitle(downloadService.getString(R.string.an_download_service_title));
        // With no pending downloads the text is empty; with 2 pending it reads the pending string,
        // a space, then 2.
        notificationBuilder.setContentText(pendingCount > 0 ? downloadService.getString(R.string.an_download_service_pending) + " " + pendingCount : "");
        NotificationManager notificationManager = downloadService.getNotificationManager();
        NotificationCompat.Builder currentBuilder = downloadService.foregroundNotification;
        if (currentBuilder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foregroundNotification");
            throw null;
        }
        notificationManager.notify(40001, currentBuilder.build());
    }
}
