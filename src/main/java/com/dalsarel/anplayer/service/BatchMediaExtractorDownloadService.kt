/*
 * Runs queued batch downloads of tracks, albums and authors inside a service, taking work from a
 * static queue that other code fills. onStartCommand adds a cancel action to the notification and
 * launches one looper coroutine. The looper pops items under the companion lock and dispatches on
 * the descriptor type: authors expand into albums and tracks, and albums expand into tracks. Every
 * path ends in downloadTrack, which picks a stream by size and adds the result to playlists. When
 * the queue drains or a cancel intent arrives, the service stops, and onDestroy cancels the job
 * and the scope.
 */
package com.dalsarel.anplayer.service

import android.app.PendingIntent
import android.content.Intent
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.MediaTrackExtractor
import com.dalsarel.anplayer.plugin.media.extractor.model.Stream
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AlbumDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor
import com.dalsarel.extended_compat.ExtendedCompatService
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.download.AnMediaDownloadManager
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_manager.model.AnPlaylist
import com.dalsarel.utils.MediaFile
import java.util.ArrayDeque
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class BatchMediaExtractorDownloadService : ExtendedCompatService(30_005, "Batch Downloader", "", "", R.drawable.ic_launcher) {
    /**
     * One queued request: the descriptor to expand, the size rank and the audio or video mode used
     * to choose a stream, whether each album gets a playlist named after it, and existing
     * playlists that every downloaded track is added to.
     */
    data class BatchData(
        val media: MediaDescriptor,
        val quality: StreamQuality,
        val video: Boolean,
        val automaticallyCreatePlaylists: Boolean,
        val attachToPlaylists: List<AnPlaylist>,
    )

    /**
     * Rank used to choose among candidate streams by the size of their MediaFile.
     */
    enum class StreamQuality {
        Highest,
        Medium,
        Lowest
    }

    /**
     * Extractors built from plugins, keyed by extractorCode, so a code's plugin is created once
     * and then reused for this service instance.
     */
    private val extractorCache = mutableMapOf<String, AnMediaExtractor>()
    private var looperScope: CoroutineScope? = CoroutineScope(Dispatchers.Default)
    private var mainJob: Job? = null

    /**
     * Drains batchQueue one item at a time on the looper coroutine. It returns at once when the
     * queue is empty, and the caller then stops the service.
     */
    private suspend fun startDownloadLooper() {
        if (synchronized(Companion) { batchQueue.isEmpty() }) {
            return
        }
        yield()
        while (true) {
            // The producer pushes under the companion's monitor, so the queue is only touched
            // holding that same lock.
            val batchData = synchronized(Companion) {
                // pop takes the head of the deque and removes the item before it is processed, so
                // an item whose download fails is not retried.
                batchQueue.pop()
            }

            when (val media = batchData.media) {
                is AlbumDescriptor ->
                    downloadAlbum(
                        descriptor = media,
                        video = batchData.video,
                        quality = batchData.quality,
                        automaticallyCreatePlaylists = batchData.automaticallyCreatePlaylists,
                        attachToPlaylists = batchData.attachToPlaylists
                    )

                is AuthorDescriptor ->
                    downloadAuthor(
                        descriptor = media,
                        video = batchData.video,
                        quality = batchData.quality,
                        automaticallyCreatePlaylists = batchData.automaticallyCreatePlaylists,
                        attachToPlaylists = batchData.attachToPlaylists
                    )

                is MediaTrackDescriptor ->
                    downloadTrack(
                        descriptor = media,
                        video = batchData.video,
                        quality = batchData.quality,
                        playlists = batchData.attachToPlaylists
                    )
            }

            // The loop ends as soon as the queue drains; the service then stops.
            if (synchronized(Companion) { batchQueue.isEmpty() }) {
                break
            }
            yield()
        }
    }

    /**
     * Looks up an internal playlist by the album name first, so queuing the same album twice does
     * not save a second playlist; only when the lookup gives null is a new one saved.
     */
    private suspend fun createPlaylist(descriptor: AlbumDescriptor): AnPlaylist {
        return AnMediaPlayerManager.DefaultAnPlaylistDao.getInternalPlaylist(descriptor.name)
            ?: AnMediaPlayerManager.DefaultAnPlaylistDao.save(descriptor.name)
    }

    /**
     * Walks the album page by page. A null page result ends the whole album, while each track call
     * has its own catchWithDefault wrapper. Descriptors in a page that are not tracks are skipped.
     */
    private suspend fun downloadAlbum(
        descriptor: AlbumDescriptor,
        video: Boolean,
        quality: StreamQuality,
        automaticallyCreatePlaylists: Boolean,
        attachToPlaylists: List<AnPlaylist>
    ) {
        val albumExtractor =
            AnLogger.catchWithDefault(null) {
                getMediaExtractor(descriptor)?.getAlbumExtractor(descriptor.uri)
            } ?: return

        // Built once per album, so the album playlist is looked up or saved once rather than once
        // per track.
        val playlists = buildList {
            if (automaticallyCreatePlaylists) {
                add(createPlaylist(descriptor))
            }
            addAll(attachToPlaylists)
        }

        while (albumExtractor.hasNext()) {
            val descriptors = AnLogger.catchWithDefault(null) {
                albumExtractor.next()
            } ?: return

            descriptors.forEach {
                if (it is MediaTrackDescriptor) {
                    // Waits 3 s before each track. downloadTrack adds another 3 s wait before a
                    // fresh download.
                    delay(3000)
                    AnLogger.catchWithDefault(null) {
                        downloadTrack(
                            descriptor = it,
                            video = video,
                            quality = quality,
                            playlists = playlists
                        )
                    }
                    yield()
                    // Updated after every track, including ones already downloaded, with the album
                    // name as the title and the track name as the text.
                    showNotification(
                        descriptor.name,
                        it.name
                    )
                }
            }
        }
    }

    /**
     * Nested albums get the same automaticallyCreatePlaylists flag, so each album gets its own
     * playlist plus attachToPlaylists, while tracks directly under the author go only into
     * attachToPlaylists. Each page, together with the downloads it starts, runs inside one
     * catchWithDefault, and a null result from it ends the author.
     */
    private suspend fun downloadAuthor(
        descriptor: AuthorDescriptor,
        video: Boolean,
        quality: StreamQuality,
        automaticallyCreatePlaylists: Boolean,
        attachToPlaylists: List<AnPlaylist>
    ) {
        val authorExtractor = AnLogger.catchWithDefault(null) {
            getMediaExtractor(descriptor)?.getAuthorExtractor(descriptor.uri)
        } ?: return

        while (authorExtractor.hasNext()) {
            AnLogger.catchWithDefault(null) {
                authorExtractor.next().forEach {
                    delay(3000)

                    when (it) {
                        is AlbumDescriptor -> {
                            downloadAlbum(
                                descriptor = it,
                                video = video,
                                quality = quality,
                                automaticallyCreatePlaylists = automaticallyCreatePlaylists,
                                attachToPlaylists = attachToPlaylists
                            )
                        }

                        is MediaTrackDescriptor -> {
                            downloadTrack(
                                descriptor = it,
                                video = video,
                                quality = quality,
                                playlists = attachToPlaylists
                            )
                            yield()
                            showNotification(
                                descriptor.name,
                                it.name
                            )
                        }
                    }
                    yield()
                }
            } ?: return
        }
    }

    /**
     * Fetches the full track from the extractor and passes the chosen stream to the download
     * manager, in the third argument slot for video and the second for audio, with the other slots
     * null. A null result leaves nothing to add to playlists.
     */
    private suspend fun downloadStream(
        extractor: MediaTrackExtractor,
        video: Boolean,
        stream: Stream
    ): AnMedia? {
        return AnLogger.catchWithDefault(null) {
            val track = extractor.getTrack()
            if (video) {
                AnMediaDownloadManager.downloadStreams(track, null, stream, null, null)
            } else {
                AnMediaDownloadManager.downloadStreams(track, stream, null, null, null)
            }
        }
    }

    /**
     * A track already known to AnMediaPlayerManager skips extraction and download but is still
     * added to the playlists, so rerunning a batch fills new playlists without downloading again.
     * A null extractor, stream or download result returns without touching any playlist.
     */
    private suspend fun downloadTrack(descriptor: MediaTrackDescriptor, video: Boolean, quality: StreamQuality, playlists: List<AnPlaylist>) {
        var addedAnMedia = AnMediaPlayerManager.getDownloadedMediaTrack(descriptor)

        if (addedAnMedia == null) {
            val extractor = AnLogger.catchWithDefault(null) {
                getMediaExtractor(descriptor)?.getMediaTrackExtractor(descriptor.uri)
            } ?: return

            val streamToDownload = getStreamToDownload(extractor, video, quality) ?: return

            delay(3000)
            addedAnMedia = downloadStream(extractor, video, streamToDownload)
        }

        if (addedAnMedia == null) {
            return
        }

        playlists.forEach {
            AnMediaPlayerManager.DefaultAnPlaylistDao.addMedia(it, addedAnMedia)
        }
    }

    /**
     * A failed PluginManager lookup or create() stores nothing in the cache, so it is attempted
     * again for the next descriptor with that code.
     */
    private suspend fun getMediaExtractor(descriptor: MediaDescriptor): AnMediaExtractor? {
        return AnLogger.catchWithDefault(null) {
            val code = descriptor.extractorCode

            extractorCache[code] ?: PluginManager.getMediaExtractor(code)
                .create().also { extractorCache[code] = it }
        }
    }

    /**
     * Resolves a MediaFile for each stream in turn, suspending on each MediaFile.create callback.
     * It keeps only the pairs whose isVideo matches the requested mode, then ranks them by size.
     * With sizes 10, 40 and 20, Highest gives 40 and Lowest gives 10. Medium sorts them to 10, 20,
     * 40 and takes index 3 / 2 = 1, which is 20. With four streams Medium takes index 2, the
     * larger of the two middle ones.
     */
    private suspend fun getStreamByQuality(streams: List<Stream>, quality: StreamQuality, video: Boolean) = AnLogger.catchWithDefault(null) {
        streams.map { stream ->
            suspendCoroutineUninterceptedOrReturn { MediaFile.create(this@BatchMediaExtractorDownloadService, stream.uri, stream.headers, it) } to stream
        }.filter {
            it.first.isVideo == video
        }.run {
            when (quality) {
                StreamQuality.Highest -> maxByOrNull { it.first.size }
                StreamQuality.Lowest -> minByOrNull { it.first.size }
                StreamQuality.Medium -> sortedBy { it.first.size }[this.count() / 2]
            }?.second
        }
    }

    private suspend fun getStreamToDownload(extractor: MediaTrackExtractor, video: Boolean, quality: StreamQuality): Stream? {
        return AnLogger.catchWithDefault(null) {
            // Video mode chooses from getMixedStreams and audio mode from getAudioOnlyStreams. The
            // isVideo filter in getStreamByQuality is then applied to that list.
            val streams = if (video) extractor.getMixedStreams() else extractor.getAudioOnlyStreams()

            getStreamByQuality(streams, quality, video)
        }
    }

    /**
     * Cancelling stops the looper even in the middle of a download. Setting the scope to null
     * means a later start command on this instance launches nothing.
     */
    override fun onDestroy() {
        mainJob?.cancel()
        mainJob = null
        looperScope?.cancel()
        looperScope = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A cancel intent from the notification action only stops the service; the looper itself
        // is cancelled through onDestroy.
        if (intent?.action == "action_cancel") {
            stopForeground(true)
            stopSelf()
        } else {
            // Only a start with no job builds the notification action and launches the looper.
            // Starts that arrive while the looper runs leave new items to that loop, which checks
            // the queue again after each item.
            if (mainJob == null) {
                val cancelIntent =
                    PendingIntent.getService(
                        this,
                        Date().time.toInt(),
                        Intent(
                            this,
                            BatchMediaExtractorDownloadService::class.java
                        ).apply {
                            action = "action_cancel"
                        },
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    )

                notificationBuilder.apply {
                    addAction(
                        R.drawable.ic_close_black_24dp, getString(R.string.an_option_cancel),
                        cancelIntent
                    )
                }.build().also {
                    notificationManager.notify(notificationId, it)
                }

                startMainJobLooper()
            }
        }
        return START_STICKY
    }

    /**
     * The service removes its foreground notification and stops itself only after the looper
     * returns because the queue is empty.
     */
    private fun startMainJobLooper() {
        mainJob =
            looperScope?.launch {
                startDownloadLooper()

                stopForeground(true)
                stopSelf()
            }
    }

    private fun showNotification(title: String, message: String) {
        notificationManager.notify(
            notificationId,
            notificationBuilder.setContentTitle(title).setContentText(message).build()
        )
    }

    /**
     * Orders Pairs by the size of the MediaFile in their second position.
     */
    class DownloadItemComparator<T> : Comparator<Any?> {
        override fun compare(a: Any?, b: Any?): Int {
            return compareValues(
                (a as Pair<*, MediaFile>).second.size,
                (b as Pair<*, MediaFile>).second.size
            )
        }
    }

    companion object {
        /**
         * Static field shared by all instances and by the code that enqueues work. Every access in
         * this service holds the Companion monitor.
         */
        @JvmField
        val batchQueue = ArrayDeque<BatchData>()
    }
}
