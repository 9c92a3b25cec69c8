/*
 * Connects a player service to the app by turning each player callback into an emission on a
 * public flow, and by turning each play request into a call to the player. One listener object
 * feeds those flows from coroutines launched on an IO scope. The play entry points resolve a
 * source into a Media: an extractor plugin, a content URI looked up in MediaStores, or a raw URI
 * whose HTTP content type is probed. Videos are sent to playVideoRequests and everything else goes
 * straight to the player. bind attaches the listener and the directory-removal hook, and unBind
 * detaches them.
 */
package com.dalsarel.media_manager

import android.net.Uri
import android.webkit.URLUtil
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.media.extractor.MediaTrackExtractor
import com.dalsarel.anplayer.plugin.media.extractor.model.MediaTrack
import com.dalsarel.anplayer.plugin.media.extractor.model.Stream
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor
import com.dalsarel.http.HttpClient
import com.dalsarel.media_manager.dao.AnArtistDao
import com.dalsarel.media_manager.dao.AnMediaDao
import com.dalsarel.media_manager.dao.AnPlaylistDao
import com.dalsarel.media_manager.download.AnMediaDirectoryManager
import com.dalsarel.media_manager.download.AnMediaDownloadManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.enums.Tag
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_manager.model.AnPlayVideoData
import com.dalsarel.media_manager.model.extractor.MediaFromExtractor
import com.dalsarel.mediaplayer.MediaPlayerManager
import com.dalsarel.mediaplayer.model.Media
import com.dalsarel.mediaplayer.model.Progress
import com.dalsarel.mediaplayer.service.database.Database
import com.dalsarel.mediaplayer.service.enum_.RepeatMode
import mapping.MediaMappers.toMedia
import mapping.MediaMappers.toRepeatMode
import effects.AudioEffectManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import jallalor.MediaMappersKt.toAnMedia
import jallalor.MediaMappersKt.toDownloadedMedia
import jallalor.MediaMappersKt.toMedia
import jallalor.MediaMappersKt.toMedias
import playback.PlaybackNotifier
import listener.MediaPlayerListener
import com.dalsarel.mediaplayer.mediastore.MediaStores
import java.util.Date

/**
 * A singleton, so every flow and the player binding are shared by the whole process.
 */
object AnMediaPlayerManager {
    /**
     * Replaced with a manager for the new session on each open callback and released on close, so
     * at most one AudioEffectManager is held at a time.
     */
    var audioEffects: AudioEffectManager? = null

    /**
     * All listener emissions and video requests are launched here; the shown code never cancels
     * this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    private val mediaPlayerManager = MediaPlayerManager()

    /**
     * The nullable flows start at null until the first matching player callback arrives.
     */
    val audioSession = MutableStateFlow<Int?>(null)
    val isServiceRunning = MutableStateFlow<Boolean?>(null)
    val isPlaying = MutableStateFlow<Boolean?>(null)
    /**
     * Seeded from the notifier when the object initializes; bind emits the notifier's current
     * media again after it binds.
     */
    val currentMedia = MutableStateFlow(PlaybackNotifier.INSTANCE.currentMedia?.toMedia()?.let(::toAnMedia))
    val playbackSpeed = MutableStateFlow(mediaPlayerManager.playbackSpeed)
    val progress = MutableStateFlow<AnProgress?>(null)
    val isFloatingEnabled = MutableStateFlow<Boolean?>(null)
    val isBuffering = MutableStateFlow<Boolean?>(null)

    /**
     * Only a stored value of exactly true enables shuffle; a null preference counts as false.
     */
    val isShuffleEnabled = MutableStateFlow(Database.getPreference().shuffle == true)
    /**
     * The stored name is parsed with RepeatMode.valueOf, which throws IllegalArgumentException for
     * an unknown name. A missing preference falls back to OFF, and the value is mapped the same
     * way repeatModeChanged maps it.
     */
    val repeatMode = MutableStateFlow(
        when ((Database.getPreference().repeatMode?.let { RepeatMode.valueOf(it) } ?: RepeatMode.OFF).toRepeatMode()) {
            MediaPlayerManager.RepeatMode.OFF -> AnRepeatMode.OFF
            MediaPlayerManager.RepeatMode.ONE -> AnRepeatMode.ONE
            MediaPlayerManager.RepeatMode.ALL -> AnRepeatMode.ALL
        },
    )

    val timer = MutableStateFlow<Long?>(Database.getPreference().timer)
    /**
     * Has no replay or buffer, so a request emitted while no collector is subscribed is lost, and
     * emit suspends until every subscriber has taken it.
     */
    val playVideoRequests = MutableSharedFlow<AnPlayVideoData>()

    object DefaultAnMediaDao : AnMediaDao()
    object DefaultAnArtistDao : AnArtistDao()
    object DefaultAnPlaylistDao : AnPlaylistDao()

    /**
     * progressChanged never sets isLive, so it stays false there.
     */
    data class AnProgress(
        val duration: Long = 0L,
        val position: Long = 0L,
        val isLive: Boolean = false,
        val canSeek: Boolean = false,
        val preparing: Boolean = false,
    )

    enum class AnRepeatMode {
        OFF,
        ONE,
        ALL,
    }

    interface ListProvider<T : Any> {
        suspend fun all(): List<T>
        suspend fun downloads(): List<T>
        suspend fun externals(): List<T>
    }

    class EmptyListProvider<T : Any> : ListProvider<T> {
        override suspend fun all(): List<T> = emptyList()
        override suspend fun downloads(): List<T> = emptyList()
        override suspend fun externals(): List<T> = emptyList()
    }

    // Each list is loaded once on first request and cached afterwards.
    data class LazyResult<T : Any>(
        private val provideDownloads: suspend () -> List<T>,
        private val provideExternals: suspend () -> List<T>,
    ) : ListProvider<T> {
        /**
         * Each cache is filled by the first successful call and never cleared, so later changes in
         * the underlying data are not seen. Because these are private body properties, the data
         * class equals and hashCode compare only the two provider lambdas.
         */
        private var cachedAll: List<T>? = null
        private var cachedDownloads: List<T>? = null
        private var cachedExternals: List<T>? = null
        /**
         * On a fresh instance, all() runs downloads() and then externals(), caching each one, and
         * then caches their concatenation. For example, 2 downloads plus 3 externals gives a
         * cached list of 5, downloads first.
         */
        override suspend fun all(): List<T> = cachedAll ?: (downloads() + externals()).also { cachedAll = it }
        override suspend fun downloads(): List<T> = cachedDownloads ?: provideDownloads().also { cachedDownloads = it }
        override suspend fun externals(): List<T> = cachedExternals ?: provideExternals().also { cachedExternals = it }
    }

    /**
     * Each callback launches its own coroutine on a multi-threaded dispatcher, so emissions from
     * separate callbacks are not guaranteed to arrive in callback order.
     */
    private val mediaPlayerManagerListener = object : MediaPlayerListener {
        // The previous effects are released before the new ones are created, so effects never stay
        // attached to a closed session.
        override fun open(audioSessionId: Int) {
            audioEffects?.release()
            audioEffects = AudioEffectManager(audioSessionId)
            scope.launch {
                audioSession.emit(audioSessionId)
            }
        }

        // The coordinates are ignored; any move only marks the floating control as enabled.
        override fun locationChanged(x: Int, y: Int) {
            scope.launch {
                isFloatingEnabled.emit(true)
            }
        }

        // Only isServiceRunning is reset here; isPlaying keeps its last value.
        override fun close() {
            audioEffects?.release()
            audioEffects = null
            scope.launch {
                isServiceRunning.emit(false)
            }
        }

        override fun showButton() {
            scope.launch {
                isFloatingEnabled.emit(true)
            }
        }

        override fun removeButton() {
            scope.launch {
                isFloatingEnabled.emit(false)
            }
        }

        override fun serviceCreated() {
            scope.launch {
                isServiceRunning.emit(true)
            }
        }

        override fun playing() {
            scope.launch {
                isPlaying.emit(true)
            }
        }

        override fun mediaChanged(media: Media) {
            scope.launch {
                currentMedia.emit(toAnMedia(media))
            }
        }

        // canSeek is derived from the duration: a duration of 0 gives false, and 180000 gives
        // true. preparing mirrors isBuffering.
        override fun progressChanged(progress: Progress) {
            scope.launch {
                this@AnMediaPlayerManager.progress.emit(
                    AnProgress(
                        duration = progress.duration,
                        position = progress.position,
                        canSeek = progress.duration > 0,
                        preparing = progress.isBuffering,
                    ),
                )
                // This runs in the same coroutine as the progress emission, so isBuffering always
                // updates after progress for the same callback.
                isBuffering.emit(progress.isBuffering)
            }
        }

        override fun paused() {
            scope.launch {
                isPlaying.emit(false)
            }
        }

        override fun speedChanged(speed: Float) {
            scope.launch {
                playbackSpeed.emit(speed)
            }
        }

        override fun shuffleChanged(isEnabled: Boolean) {
            scope.launch {
                isShuffleEnabled.emit(isEnabled)
            }
        }

        override fun repeatModeChanged(mode: MediaPlayerManager.RepeatMode) {
            scope.launch {
                repeatMode.emit(
                    when (mode) {
                        MediaPlayerManager.RepeatMode.OFF -> AnRepeatMode.OFF
                        MediaPlayerManager.RepeatMode.ONE -> AnRepeatMode.ONE
                        MediaPlayerManager.RepeatMode.ALL -> AnRepeatMode.ALL
                    },
                )
            }
        }

        override fun timerRemaining(remaining: Long?) {
            scope.launch {
                timer.emit(remaining)
            }
        }
    }

    /**
     * The order matters: the player is bound and the listener is added before anything else.
     * runBlocking then blocks the calling thread until bindDownloads finishes and currentMedia has
     * been refreshed.
     */
    fun bind() {
        mediaPlayerManager.bind()

        mediaPlayerManager.addListener(mediaPlayerManagerListener)

        // When the directory manager reports a removed file, that media id is also removed from
        // the player through removeMedia.
        AnMediaDirectoryManager.onMediaRemoved = { mediaId: Long ->
            removeMedia(mediaId)
        }

        runBlocking {
            bindDownloads()
            currentMedia.emit(PlaybackNotifier.INSTANCE.currentMedia?.toMedia()?.let(::toAnMedia))
        }
    }

    fun unBind() {
        mediaPlayerManager.removeAllListeners()
        mediaPlayerManager.unbind()

        // isServiceRunning is set to false synchronously before unBind returns, without waiting
        // for a close callback.
        runBlocking { isServiceRunning.emit(false) }

        mediaPlayerManager.removeListener(mediaPlayerManagerListener)
        AnMediaDirectoryManager.onMediaRemoved = null
    }

    /**
     * Builds the media on the IO dispatcher and plays it as a one-item queue.
     */
    suspend fun play(extractor: MediaTrackExtractor) {
        withContext(Dispatchers.IO) {
            val media = MediaFromExtractor(
                mediaTrackExtractor = extractor,
            ).let(::toMedia)

            if (media.isVideo) {
                toAnMedia(media).let {
                    playVideo(it, medias = listOf(it))
                }
            } else {
                mediaPlayerManager.play(media, listOf(media))
            }
        }
    }

    /** The audio form of a play-video request: the video and its queue go to the player. */
    fun play(data: AnPlayVideoData) {
        mediaPlayerManager.play(toMedia(data.video), toMedias(data.queue))
    }

    /**
     * Media flagged isVideo go to the video request flow to be played as a
     * video; everything else goes straight to the player with the whole queue.
     */
    fun playMedia(media: AnMedia, queue: List<AnMedia>) {
        if (media.isVideo) {
            playVideo(media, queue)
        } else {
            mediaPlayerManager.play(toMedia(media), toMedias(queue))
        }
    }

    /**
     * Unlike play(extractor), this does not switch dispatchers. It returns without playing
     * anything when the extractor rejects the URI.
     */
    suspend fun playByExtractorCode(uri: Uri, extractorCode: String) {
        val extractorProvider = PluginManager.getMediaExtractor(extractorCode)

        val extractor = extractorProvider.create()

        if (!extractor.isMediaTrack(uri)) return

        val media = MediaFromExtractor(
            mediaTrackExtractor = extractor.getMediaTrackExtractor(uri),
        ).let(::toMedia)

        if (media.isVideo) {
            toAnMedia(media).let {
                playVideo(it, medias = listOf(it))
            }
        } else {
            mediaPlayerManager.play(media, listOf(media))
        }
    }

    /**
     * Returns false, and plays nothing, when MediaStores finds no media for the URI.
     */
    suspend fun playExternalUri(uri: Uri): Boolean {
        return MediaStores.mediaStore.getMedia(uri)?.let { media ->
            mediaPlayerManager.play(media, listOf(media))
        } != null
    }

    /**
     * The resolution order is: file URLs are ignored, then an extractor plugin that supports the
     * URI, then a media-store lookup for content URLs, then the unknown-source fallback. For
     * example, a content URI that the store cannot resolve still ends up in
     * playUriFromUnknownSource.
     */
    suspend fun playUri(uri: Uri) {
        if (URLUtil.isFileUrl(uri.toString())) {
            return
        }

        PluginManager.findSupportMediaExtractorForUri(uri = uri)?.let { config ->
            playByExtractorCode(uri, config.extractorCode)
            return
        }

        if (URLUtil.isContentUrl(uri.toString())) {
            if (playExternalUri(uri)) {
                return
            }
        }

        playUriFromUnknownSource(uri)
    }

    /**
     * Only HTTP URIs are probed. A content type containing "video" (such as "video/mp4") or an
     * m3u8 playlist marks the stream as video, and anything else is played as audio.
     */
    suspend fun playUriFromUnknownSource(stream: Uri) {
        val thumbnailUri = Uri.parse("https://static.example/sources/assets/chill.jpg")
        var isVideo = false

        if (HttpClient.isHttpUri(stream)) {
            val contentType = HttpClient.getContentType(stream, null)

            if (contentType.contains("video", ignoreCase = true)) {
                isVideo = true
            } else if (HttpClient.isM3u8File(stream, null)) {
                isVideo = true
            }
        }

        // The id comes from the URI's hashCode, so the same URI always gets the same id, but
        // different URIs can share one. The title is guessed from the URL and the thumbnail is
        // always the fixed thumbnailUri.
        val media = Media(
            stream.hashCode().toLong(),
            URLUtil.guessFileName(stream.toString(), null, null),
            stream.authority ?: "",
            stream,
            thumbnailUri,
            Date(),
            isVideo,
            stream.toString(),
            Tag.MEDIA_UNKNOWN.tag,
        )

        if (isVideo) {
            toAnMedia(media).let {
                playVideo(it, medias = listOf(it))
            }
        } else {
            mediaPlayerManager.play(media, listOf(media))
        }
    }

    /**
     * Does not start playback itself. It returns before delivery and relies on a collector of
     * playVideoRequests to act on the request.
     */
    fun playVideo(media: AnMedia, medias: List<AnMedia>) {
        val data = AnPlayVideoData(media, medias)
        scope.launch {
            playVideoRequests.emit(data)
        }
    }

    fun setPlaybackSpeed(speed: Float) = mediaPlayerManager.setPlaybackSpeed(speed)

    fun setTimer(timer: Long?) = mediaPlayerManager.setTimer(timer)

    fun removeMedia(mediaId: Long) {
        mediaPlayerManager.removeMedia(mediaId)
    }

    /**
     * Delegates to AnMediaDownloadManager.downloadStreams with the track and the audio and video
     * streams.
     */
    suspend fun downloadStreams(
        mediaTrack: MediaTrack,
        streamedVideo: Stream? = null,
        streamedAudio: Stream? = null,
        streamedSubtitle: Stream?,
        downloadsCallback: List<*>,
    ) = AnMediaDownloadManager.downloadStreams(
        mediaTrack,
        streamedAudio,
        streamedVideo,
        null,
        null,
    )

    /**
     * Looks up a stored download by the descriptor's id and extractor code together, and returns
     * null when no matching row exists.
     */
    suspend fun getDownloadedMediaTrack(descriptor: MediaTrackDescriptor): AnMedia? {
        return DbContext.Medias.getByMediaAndExtractor(
            mediaId = descriptor.id,
            extractorCode = descriptor.extractorCode,
        )?.let(::toDownloadedMedia)
    }
}
