/*
 * Drives a video player screen: play() picks the streams and subtitles for an AnMedia, reads its
 * saved start position and publishes the result in currentVideoData, which getCurrentVideo() and
 * the no-argument actions read back. Cast, quality and float-window requests load an AllStreams
 * through retrieveAllStreams or copy the current data, then emit on their own SharedFlow for the
 * screen to collect. AllStreams holds lazy, cached loaders for each stream kind, chosen by whether
 * the stored media is a DownloadedMedia, a MediaFromExtractor or something else. A coroutine
 * started in init pauses playback whenever the media manager reports buffering.
 */
package com.dalsarel.anplayer.fragment.player.video

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.helper.MediaStreamHelper
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.anplayer.plugin.media.extractor.enum_.MediaFormat
import com.dalsarel.exohelper.ExoStream
import com.dalsarel.exohelper.ExoSubtitle
import com.dalsarel.floating.video.VideoFloatingService
import com.dalsarel.floating.video.model.Stream
import com.dalsarel.floating.video.model.Subtitle
import com.dalsarel.floating.video.model.VideoItem
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_manager.model.stream
import com.dalsarel.media_manager.model.download.DownloadedMedia
import com.dalsarel.media_manager.model.extractor.MediaFromExtractor
import com.dalsarel.media_stream.MediaStreamService
import com.dalsarel.media_stream.model.VttSubtitle
import com.dalsarel.mediaplayer.service.enum_.Action
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import jallalor.MediaPreferences
import java.net.NetworkInterface
import kotlin.random.Random
import playback.PlaybackNotifier
import storage.PlaybackPositionStore

/**
 * Work is launched in viewModelScope, so every pending load, cast or emit is cancelled when the
 * ViewModel is cleared.
 */
class VideoPlayerFragmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Snapshot of what is playing; resetPosition is carried through unchanged from play(), and
     * startFrom is the saved position or 0.
     */
    data class VideoData(
        val media: AnMedia,
        val streams: List<ExoStream>,
        val subtitles: List<ExoSubtitle>,
        val isOnline: Boolean,
        val startFrom: Long,
        val resetPosition: Boolean,
    ) {
        // the names the player screen reads
        val item: AnMedia get() = media
        val videos: List<ExoStream> get() = streams
        val audios: List<ExoSubtitle> get() = subtitles
        /**
         * Example: a saved position of 0, or none at all, gives false; 15000 gives true.
         */
        val hasPosition: Boolean get() = startFrom > 0
        val position: Long get() = startFrom
    }

    // Cast and quality events reach the screen through collectEvents (CollectEvents.kt), so this
    // flow of the screen's other loop carries nothing.
    val events: Flow<Any> = emptyFlow()

    /**
     * The no-argument actions do nothing until play() has published a VideoData.
     */
    fun cast(context: Context) {
        getCurrentVideo()?.let { cast(context, it) }
    }

    fun playOnFloatWindow(context: Context) {
        getCurrentVideo()?.let { playOnFloatWindow(context, it) }
    }

    fun changeQuality(context: Context) {
        getCurrentVideo()?.let { changeQuality(context, it) }
    }

    fun download() {
        getCurrentVideo()?.let { download(it.media) }
    }

    // opens the current video's link in the browser
    fun openWebsite(context: Context) {
        val video = getCurrentVideo() ?: return
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity; a failure such as
        // no app handling the link is only logged.
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, video.media.uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }.onFailure { AnLogger.logError(it) }
    }

    // stores the position under the key play() reads it from
    fun savePosition(context: Context, position: Long) {
        val video = getCurrentVideo() ?: return
        // The position is written as a decimal string, and play() parses it back with toLong.
        MediaPreferences.PreferenceHelpers.putString(PlaybackPositionStore, video.media.uri.toString(), position.toString())
    }

    /**
     * Last Quality handed out, reused by changeQuality while the same VideoData is passed.
     */
    private var currentQuality: Quality? = null

    /**
     * A StateFlow drops a value equal to the current one, so publishing an identical VideoData
     * again does not notify collectors.
     */
    val currentVideoData = MutableStateFlow<VideoData?>(null)
    /**
     * These SharedFlows have no replay, so events emitted while nothing collects are lost.
     */
    val castEvents = MutableSharedFlow<Cast>()
    val castStartedEvents = MutableSharedFlow<CastStarted>()
    val qualityEvents = MutableSharedFlow<Quality>()
    val floatWindowEvents = MutableSharedFlow<Unit>()

    // Values are the player's resize modes: fit, fill and zoom
    val _resizeOptions by lazy {
        with(application) {
            mapOf(
                getString(R.string.an_option_video_crop_fit) to 0,
                getString(R.string.an_option_video_crop_fill) to 3,
                getString(R.string.an_option_video_crop_zoom) to 4,
            )
        }
    }

    /**
     * getValue throws NoSuchElementException for any label that is not a key of the map.
     */
    fun setVideoResize(key: String) = AnPreferenceManager.setVideoResize(_resizeOptions.getValue(key))

    init {
        viewModelScope.launch {
            // collectLatest restarts on each new value; only true sends PAUSE, so false or null
            // leaves playback alone.
            AnMediaPlayerManager.isBuffering.collectLatest {
                if (it == true) {
                    PlaybackNotifier.INSTANCE.sendAction(Action.PAUSE)
                }
            }
        }
    }

    /**
     * Returns null until the first play() has emitted.
     */
    fun getCurrentVideo(): VideoData? {
        return currentVideoData.value
    }

    fun play(
        context: Context, media: AnMedia,
        streams: List<ExoStream>,
        subtitles: List<ExoSubtitle>,
        resetPosition: Boolean,
    ) {
        // Runs on Dispatchers.IO for the preference read and stream loading; any exception is
        // logged and nothing is emitted.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {

                // Online means the stream URI string is http or https; a file or content URI gives
                // false.
                val isOnline = with(media.stream.toString()) {
                    URLUtil.isHttpUrl(this) || URLUtil.isHttpsUrl(this)
                }

                // A missing entry gives 0L; a stored value that is not a number makes toLong
                // throw, which the surrounding runCatching logs, so nothing plays.
                val startPoint = with(
                    MediaPreferences.PreferenceHelpers.getString(PlaybackPositionStore, media.uri.toString())?.toLong()
                ) {
                    this ?: 0L
                }

                // Caller-supplied streams are used as given; with none, they are predicted from
                // the stored media.
                if (streams.isNotEmpty()) {
                    currentVideoData.emit(
                        VideoData(
                            media = media,
                            streams = streams,
                            subtitles = subtitles,
                            isOnline = isOnline,
                            startFrom = startPoint,
                            resetPosition = resetPosition,
                        )
                    )
                } else {
                    playVideoPredictStreams(
                        context = context,
                        video = media,
                        isOnline = isOnline,
                        startPoint = startPoint,
                        resetPosition = resetPosition,
                    )
                }
            }.onFailure { AnLogger.logError(it) }
        }
    }

    /**
     * Builds a list of at most two streams: the first mixed stream alone, or else the first
     * video-only and first audio-only streams. Example: no mixed streams, three video-only and two
     * audio-only yield [video-only #1, audio-only #1]. If every list is empty, the emitted
     * VideoData has no streams.
     */
    private suspend fun playVideoPredictStreams(
        context: Context,
        video: AnMedia,
        isOnline: Boolean,
        startPoint: Long,
        resetPosition: Boolean,
    ) {
        val streams = retrieveAllStreams(video)

        val streamsList = arrayListOf<ExoStream>().apply {
            // Subtitles are loaded before the streams; a failing source yields an empty list
            // rather than an exception.
            streams.subtitles().also {
                streams.mixedVideos().also { videos ->
                    if (videos.isNotEmpty()) {
                        add(videos.first())
                    } else {
                        // No mixed stream: combine the first video-only and the first audio-only stream
                        streams.videosOnly().also {
                            if (it.isNotEmpty()) {
                                add(it.first())
                            }
                        }

                        streams.audiosOnly().also {
                            if (it.isNotEmpty()) {
                                add(it.first())
                            }
                        }
                    }
                }

                // this is the ArrayList being filled by apply, so the VideoData holds that same
                // list.
                currentVideoData.emit(
                    VideoData(
                        media = video,
                        streams = this,
                        subtitles = it,
                        isOnline = isOnline,
                        startFrom = startPoint,
                        resetPosition = resetPosition,
                    )
                )
            }
        }
    }

    /**
     * Chooses loaders by the runtime type of what the DAO returns; the loaders are lambdas, so
     * lists are read only when AllStreams first asks for them, not here.
     */
    suspend fun retrieveAllStreams(video: AnMedia): AllStreams {
        val finalMedia = AnMediaPlayerManager.DefaultAnMediaDao.get(video)

        // Anything that is neither a DownloadedMedia nor a MediaFromExtractor gets one mixed
        // stream, its own stream URI, and no loader for the other kinds.
        return when (finalMedia) {
            is DownloadedMedia -> AllStreams(
                audioOnlySource = { finalMedia.audioStreams.map { ExoStream(it, null) } },
                videoOnlySource = { finalMedia.videoOnlyStreams.map { ExoStream(it, null) } },
                mixedVideosSource = { finalMedia.mixedVideoStreams.map { ExoStream(it, null) } },
                subtitlesSource = {
                    finalMedia.ttmlSubtitles
                        .map {
                            // Downloaded streams carry no headers; subtitles are ordered TTML,
                            // then SRT, then VTT, with spaces in names replaced, e.g. "English US"
                            // becomes "English_US".
                            ExoSubtitle(
                                it.uri.toString(),
                                it.uri,
                                "application/ttml+xml",
                                it.name.replace(" ", "_"),
                                null,
                            )
                        }.plus(
                            finalMedia.srtSubtitles
                                .map {
                                    ExoSubtitle(
                                        it.uri.toString(),
                                        it.uri,
                                        "application/x-subrip",
                                        it.name.replace(" ", "_"),
                                        null,
                                    )
                                }
                        )
                        .plus(
                            finalMedia.vttSubtitles
                                .map {
                                    ExoSubtitle(
                                        it.uri.toString(),
                                        it.uri,
                                        "text/vtt",
                                        it.name.replace(" ", "_"),
                                        null,
                                    )
                                }
                        )
                }
            )

            is MediaFromExtractor -> AllStreams(
                audioOnlySource = {
                    finalMedia.audioOnlyStreams.value
                        .map {
                            // Headers are copied into a HashMap; null stays null.
                            ExoStream(
                                it.uri,
                                it.headers?.let { headers -> HashMap(headers) }
                            )
                        }
                },
                videoOnlySource = {
                    finalMedia.videoOnlyStreams.value
                        .map {
                            ExoStream(
                                it.uri,
                                it.headers?.let { headers -> HashMap(headers) }
                            )
                        }
                },
                mixedVideosSource = {
                    finalMedia.mixedStreams.value
                        .map {
                            ExoStream(
                                it.uri,
                                it.headers?.let { headers -> HashMap(headers) }
                            )
                        }
                },
                subtitlesSource = {
                    finalMedia.subtitles.value.sortedBy { it.system }
                        .map {
                            // Subtitles are sorted by their system field first; the MIME type
                            // follows the format, and any format other than SRT or VTT is treated
                            // as TTML.
                            ExoSubtitle(
                                it.uri.toString(),
                                it.uri,
                                when (it.format) {
                                    MediaFormat.SRT -> "application/x-subrip"
                                    MediaFormat.VTT -> "text/vtt"
                                    else -> "application/ttml+xml"
                                },
                                it.getDisplayLanguageName(),
                                null,
                            )
                        }
                },
            )

            else -> AllStreams(
                mixedVideosSource = {
                    listOf(
                        ExoStream(
                            finalMedia.stream,
                            null,
                        )
                    )
                },
            )
        }
    }

    /**
     * Loads AllStreams fresh for each cast request and hands them to the screen through
     * castEvents.
     */
    fun cast(context: Context, currentVideoData: VideoData) {
        viewModelScope.launch {
            val streams = retrieveAllStreams(currentVideoData.media)
            castEvents.emit(Cast(currentVideoData, streams))
        }
    }

    /**
     * Starts the local stream service for one stream and reports the link it will serve; returns
     * the launched Job.
     */
    fun cast(
        context: Context,
        title: String,
        stream: Uri,
        subtitles: List<ExoSubtitle>,
        headers: Map<String, String>?,
    ) = viewModelScope.launch(Dispatchers.IO) {
        // nextInt's upper bound is exclusive, so ids run from 100 to 998.
        val id = Random.nextInt(100, 999)

        // First non-loopback IPv4 address of this device, empty when none is found
        val hostAddress = try {
            // An address counts as IPv4 when its text has no ':'; the order in which interfaces
            // are listed decides which one comes first.
            System.getProperty("media_stream.address") ?: // the cast server's bind address, when set
            NetworkInterface.getNetworkInterfaces().toList()
                .asSequence()
                .flatMap { it.inetAddresses.toList() }
                .find { !it.isLoopbackAddress && it.hostAddress.indexOf(':') < 0 }
                ?.hostAddress ?: ""
        } catch (e: Exception) {
            ""
        }

        val link = "http://$hostAddress:9001/stream/$id"

        ContextCompat.startForegroundService(
            context,
            Intent(context, MediaStreamService::class.java).apply {
                action = "action_cast"

                // Each subtitle becomes a VttSubtitle with its language as both of the first two
                // values; a null header map becomes an empty one.
                putExtra(
                    "extra_args",
                    MediaStreamService.StreamAction(
                        id = id,
                        title = title,
                        headers = headers?.let { HashMap(it) } ?: hashMapOf(),
                        port = 9001,
                        link = link,
                        stream = stream,
                        subtitles = subtitles
                            .map {
                                VttSubtitle(
                                    it.language,
                                    it.language,
                                    it.uri,
                                )
                            },
                    )
                )
            }
        )

        // Emitted once startForegroundService returns, which does not wait for the service to be
        // running.
        castStartedEvents.emit(
            CastStarted(
                title = title,
                uri = Uri.parse(link)
            )
        )
    }

    /**
     * The check uses !=, which is data class equality, so a different but equal VideoData also
     * reuses the cached streams.
     */
    fun changeQuality(context: Context, currentVideoData: VideoData) {
        viewModelScope.launch {
            // Quality is built on the first call for a video and reused until another video is
            // passed.
            if (currentQuality?.videoData != currentVideoData) currentQuality = null
            val quality = with(currentQuality) {
                this ?: run {
                    val streams = retrieveAllStreams(currentVideoData.media)
                    Quality(currentVideoData, streams)
                }
            }
            // Stored so the next call for the same video skips retrieveAllStreams.
            currentQuality = quality

            qualityEvents.emit(quality)
        }
    }

    /**
     * Returns the launched Job; failures from the download request are logged, not rethrown.
     */
    fun download(media: AnMedia) = viewModelScope.launch {
        runCatching {
            AnCoreManager.download(
                MediaStreamHelper.RequestMediaDownload(null, media.stream)
            )
        }.onFailure { AnLogger.logError(it) }
    }

    /**
     * Copies the current streams and subtitles into the floating service's model, with empty maps
     * where headers are null. It then starts the service and signals floatWindowEvents.
     */
    fun playOnFloatWindow(context: Context, currentPlaying: VideoData) {
        viewModelScope.launch {
            val media = currentPlaying.media

            // The item id is the media id as a string.
            val items = VideoItem(
                media.mediaId.toString(),
                currentPlaying.streams.map {
                    Stream(
                        it.uri,
                        it.headers?.let { HashMap(it) } ?: hashMapOf(),
                    )
                },
                currentPlaying.subtitles.map {
                    Subtitle(
                        it.uri,
                        it.mime,
                        it.language,
                        it.headers?.let { HashMap(it) } ?: hashMapOf(),
                    )
                }
            )

            ContextCompat.startForegroundService(
                context,
                Intent(context, VideoFloatingService::class.java).apply {
                    putExtra("extra_item", items)
                }
            )

            floatWindowEvents.emit(Unit)
        }
    }

    data class Cast(val videoData: VideoData, val streams: AllStreams)
    data class CastStarted(val title: String, val uri: Uri)

    data class Quality(val videoData: VideoData, val streams: AllStreams)

    /**
     * Each kind has an optional loader; a kind with no loader reads as an empty list.
     */
    class AllStreams(
        private val audioOnlySource: (() -> List<ExoStream>)? = null,
        private val videoOnlySource: (() -> List<ExoStream>)? = null,
        private val mixedVideosSource: (() -> List<ExoStream>)? = null,
        private val subtitlesSource: (() -> List<ExoSubtitle>)? = null,
    ) {
        /**
         * These flags report only whether a loader was given, not whether it returns anything; a
         * DownloadedMedia with no audio still has hasAudioOnly true.
         */
        val hasAudioOnly: Boolean = audioOnlySource != null
        val hasVideoOnly: Boolean = videoOnlySource != null
        val hasMixedVideos: Boolean = mixedVideosSource != null
        val hasSubtitles: Boolean = subtitlesSource != null

        /**
         * Null means not loaded yet; once loaded, even an empty list is kept, so a loader that
         * failed is not called again.
         */
        private var audiosOnlyCache: List<ExoStream>? = null
        private var videosOnlyCache: List<ExoStream>? = null
        private var mixedVideosCache: List<ExoStream>? = null
        private var subtitlesCache: List<ExoSubtitle>? = null

        /**
         * Each accessor loads on its first call and returns the cached list afterwards.
         */
        val audiosOnly: () -> List<ExoStream> = {
            audiosOnlyCache ?: audioOnlySource.loadOrLog().also { audiosOnlyCache = it }
        }
        val videosOnly: () -> List<ExoStream> = {
            videosOnlyCache ?: videoOnlySource.loadOrLog().also { videosOnlyCache = it }
        }
        val mixedVideos: () -> List<ExoStream> = {
            mixedVideosCache ?: mixedVideosSource.loadOrLog().also { mixedVideosCache = it }
        }
        val subtitles: () -> List<ExoSubtitle> = {
            subtitlesCache ?: subtitlesSource.loadOrLog().also { subtitlesCache = it }
        }

        /**
         * Turns a missing loader into an empty list, and a throwing one into a logged empty list.
         */
        private fun <T> (() -> List<T>)?.loadOrLog(): List<T> =
            runCatching { this?.invoke() }.onFailure { AnLogger.logError(it) }.getOrNull().orEmpty()
    }
}

// the media's title as the player screen shows it
val AnMedia.title: String get() = name
