/*
 * Runs downloads one at a time as an Android foreground service and shows a progress notification
 * for each one. A start intent launches a coroutine on the IO scope, and that coroutine first
 * waits on a one-permit semaphore, so each downloader runs only after the previous one returns.
 * Pause and cancel intents come from the notification actions; they find the download in jobs by
 * its id and change its priority, and cancel also stops its job. A loop started in onCreate posts
 * DownloadNotificationUpdater to the main thread every two seconds, and updateNotification caches
 * one builder per download in builders.
 */
package com.dalsarel.downloader

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.dalsarel.anplayer.R
import com.dalsarel.downloader.downloader.Downloader
import com.dalsarel.downloader.downloader.LocalFileDownloader
import com.dalsarel.downloader.downloader.M3u8Downloader
import com.dalsarel.downloader.model.Download
import com.dalsarel.utils.BitmapUtils
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

class DownloadService : Service() {

    /**
     * Holds one builder per download, added on the first updateNotification call for it; onDestroy
     * walks these keys to remove every per-download notification.
     */
    val builders = ConcurrentHashMap<Download, NotificationCompat.Builder>()

    lateinit var foregroundNotification: NotificationCompat.Builder

    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val _notificationManager by lazy {
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }
    /**
     * Holds the coroutine for each started download. Pause and cancel intents search these keys by
     * downloadId, and the IO and main threads both use the map.
     */
    @JvmField val jobs = ConcurrentHashMap<Download, Job>()
    /**
     * With one permit, at most one downloader's start() runs at a time; the other jobs stay
     * suspended in acquire.
     */
    private val semaphore = Semaphore(1)
    @JvmField val scope = CoroutineScope(Dispatchers.IO)

    suspend fun updateNotification(download: Download) {
        var builder = builders[download]

        if (builder == null) {
            builder = createNotificationBuilder()
            builders[download] = builder

            // Both PendingIntents use this request code, but their intents have different actions,
            // so Android keeps them as two separate PendingIntents.
            val id = download.downloadId.toInt()

            val cancelIntent =
                Intent(this, DownloadService::class.java).apply {
                    action = "com.dalsarel.downloader.cancel"
                    putExtra("extra_id", download.downloadId)
                }
            // FLAG_IMMUTABLE exists only from API 23 (M), so older devices get FLAG_UPDATE_CURRENT
            // alone.
            val cancelPendingIntent =
                PendingIntent.getService(
                    this,
                    id,
                    cancelIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    else PendingIntent.FLAG_UPDATE_CURRENT
                )

            val pauseIntent =
                Intent(this, DownloadService::class.java).apply {
                    action = "com.dalsarel.downloader.pause"
                    putExtra("extra_id", download.downloadId)
                }
            val pausePendingIntent =
                PendingIntent.getService(
                    this,
                    id,
                    pauseIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    else PendingIntent.FLAG_UPDATE_CURRENT
                )

            builder.addAction(
                R.drawable.ic_downloader_baseline_pause_24,
                getString(R.string.an_download_service_pause),
                pausePendingIntent
            )

            builder.addAction(
                R.drawable.ic_downloader_baseline_close_24,
                getString(R.string.an_download_service_cancel),
                cancelPendingIntent
            )
        }

        // State 1 means the download is paused
        val action = builder.mActions[0]
        // Index 0 is the pause action, because it is added before cancel; a paused download
        // (priority 1) shows Resume instead.
        action.title =
            if (download.priority == 1) {
                getString(R.string.an_download_service_resume)
            } else {
                getString(R.string.an_download_service_pause)
            }

        // A totalBytes of zero is mapped to 0 because 0/0 in floats gives NaN, and roundToInt
        // throws on NaN. For example, 512 of 2048 bytes gives 0.25, which becomes 25 percent.
        val progress =
            when (download.totalBytes) {
                0L -> 0f
                else -> download.lastModified.toFloat() / download.totalBytes.toFloat()
            }
        val percents = (progress * 100).roundToInt()
        val lastModified = download.lastModified
        val fileSize =
            if (lastModified < 1024) {
                "${lastModified} B"
            } else {
                // exp is the whole power of 1024 below the byte count. For 5242880 bytes the log
                // ratio is about 2.23, so exp is 2, the prefix is "Mi", and the text is "5.0 MiB".
                val exp = (ln(lastModified.toDouble()) / ln(1024.0)).toInt()
                // exp is at least 1 on this branch because the count is at least 1024, so exp - 1
                // is a valid index.
                val pre = "KMGTPE"[exp - 1] + "i"
                String.format(
                    "%.1f %sB",
                    lastModified / 1024.0.pow(exp.toDouble()),
                    pre,
                )
            }

        // The zero-percent test comes first, so even an unknown-size download shows the pending
        // text at 0%. After that, unknown sizes show only the byte count, because their percentage
        // is meaningless.
        val subtext =
            when {
                percents == 0 -> getString(R.string.an_download_service_pending)
                percents > 0 && !download.isUnknownSize -> "$percents% - $fileSize"
                else -> fileSize
            }

        builder.apply {
            setContentTitle(download.title)
            setSubText(subtext)
            setLargeIcon(BitmapUtils.fromUri(this@DownloadService, download.extraUri))
            // An unknown size makes the bar indeterminate, so the percentage is ignored.
            setProgress(100, percents, download.isUnknownSize)
            setOngoing(true)
        }

        // This notification id matches the one cancelNotification uses, so cancelling a download
        // removes the same notification.
        getNotificationManager()
            .notify(download.downloadId.hashCode(), builder.build())
    }

    fun cancelDownload(download: Download) {
        // Priority 2 marks the download as cancelled. If no job is registered for it, only this
        // flag changes.
        download.priority = 2
        jobs[download]?.cancel()
    }

    fun cancelNotification(download: Download) {
        getNotificationManager().cancel(download.downloadId.hashCode())
    }

    /**
     * Called for the foreground notification and for each download builder. Every builder posts to
     * the same silent channel.
     */
    private fun createNotificationBuilder(): NotificationCompat.Builder =
        NotificationCompat.Builder(this, "dalsarel_downloader")
            .apply {
                setPriority(NotificationCompat.PRIORITY_MIN)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                setSmallIcon(android.R.drawable.stat_sys_download)

                val id = "dalsarel_downloader"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel =
                        NotificationChannel(id, "Downloader", NotificationManager.IMPORTANCE_DEFAULT)
                            .apply { setSound(null, null) }

                    getNotificationManager()
                        .createNotificationChannel(channel)
                    setChannelId(id)
                }
            }

    fun getNotificationManager(): NotificationManager {
        return _notificationManager
    }

    override fun onCreate() {
        super.onCreate()

        // Starts foreground right away under its own notification id, which is separate from the
        // ids derived from downloadId.
        foregroundNotification = createNotificationBuilder()
        startForeground(40001, foregroundNotification.build())

        scope.launch {
            while (true) {
                // The delay below also throws on cancellation, so scope.cancel() in onDestroy ends
                // this loop either way.
                if (kotlin.coroutines.coroutineContext[Job]?.isActive == false) break
                delay(2000)
                handler.post(DownloadNotificationUpdater(this@DownloadService))
            }
        }
    }

    override fun onDestroy() {
        // Cancelling the scope also cancels the ticker and every download job launched in it.
        scope.cancel()

        for (download in builders)
            cancelNotification(download.key)

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as in a sticky restart, starts nothing and keeps the service sticky.
        when (intent?.action ?: return START_STICKY) {
            "com.dalsarel.downloader.start" -> {
                val download = intent.getParcelableExtra<Download>("extra_download")

                download?.apply {
                    // Priority 3 is set when a download starts, before its job waits for the
                    // permit.
                    priority = 3
                    jobs[download] =
                        scope.launch {
                            var acquired = false
                            try {
                                // Acquire is inside the try, so a job cancelled while waiting
                                // still reaches the cleanup in the finally block.
                                semaphore.acquire()
                                acquired = true
                                // A resumable download goes to M3u8Downloader. Otherwise a scheme
                                // beginning with "http" (ignoring case) uses Downloader, and any
                                // other scheme, or no scheme, uses LocalFileDownloader.
                                if (resumable) {
                                    M3u8Downloader(this@DownloadService, this@apply).start()
                                } else {
                                    when {
                                        downloadUri
                                            .scheme
                                            ?.startsWith("http", true) == true ->
                                            Downloader(this@DownloadService, this@apply).start()
                                        else ->
                                            LocalFileDownloader(this@DownloadService, this@apply)
                                                .start()
                                    }
                                }
                            } finally {
                                // The permit is released only if it was taken, because releasing a
                                // permit that was never acquired makes the semaphore throw.
                                if (acquired) semaphore.release()
                                // Cleanup runs on the main thread after success, failure or
                                // cancellation alike.
                                handler.post(DownloadCleanup(this@apply, this@DownloadService))
                            }
                        }
                }
            }
            "com.dalsarel.downloader.cancel" -> {
                // A missing extra reads as 0. Every entry whose id matches is cancelled, not just
                // the first.
                val extraId = intent.getLongExtra("extra_id", 0)
                for (entry in jobs) {
                    if (entry.key.downloadId == extraId) {
                        cancelDownload(entry.key)
                    }
                }
            }
            "com.dalsarel.downloader.pause" -> {
                // Any priority other than 1 becomes 1, so a freshly started download (priority 3)
                // is paused on the first tap and set to 0 on the next.
                val extraId = intent.getLongExtra("extra_id", 0)
                for (entry in jobs) {
                    if (entry.key.downloadId == extraId) {
                        // Toggle between paused (1) and running (0)
                        entry.key.priority =
                            if (entry.key.priority == 1) {
                                0
                            } else {
                                1
                            }
                    }
                }
            }
        }
        return START_STICKY
    }

    /**
     * Binding is not supported, so clients control the service only through intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object
}
