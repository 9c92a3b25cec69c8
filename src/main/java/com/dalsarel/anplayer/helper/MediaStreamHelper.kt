/*
 * Builds a stream picker dialog and uses it to download media through extractor plugins.
 * `download` finds an extractor for a URI, taken from the request or from PluginManager. It then
 * hands unknown sources straight to the download manager, opens a batch download screen for albums
 * and authors, or sends a single track to `downloadMedia`. `downloadMedia` wraps the track
 * extractor's four stream lists in cached `AllStreams` loaders and shows `StreamSelectorDialog` on
 * the main thread. It then passes the chosen audio, mixed, video-only and subtitle streams to
 * AnMediaDownloadManager, and page indices 1 to 4 tie each dialog tab to one field of
 * `SelectedStreams`.
 */
package com.dalsarel.anplayer.helper

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.online.download.BatchDownloadFragment
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.model.Stream
import com.dalsarel.http.HttpClient
import com.dalsarel.media_manager.download.AnMediaDownloadManager
import com.dalsarel.utils.MediaFile
import com.dalsarel.anplayer.dialog.MultiTabSelectionDialog
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.media.extractor.model.MediaTrack
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.Subtitle
import com.dalsarel.components.view.selection.MultiTabSelectionView
import java.io.File
import android.text.format.Formatter
import androidx.documentfile.provider.DocumentFile
import com.google.android.exoplayer2.util.Util
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import options.StreamOption

object MediaStreamHelper {

    class StreamSelectorDialog(
        private val context: Context,
        private val fragmentManager: FragmentManager
    ) {

        /**
         * Starts one child coroutine per stream and returns their Deferred handles in input order.
         * Because coroutineScope waits for its children, every returned Deferred has already
         * completed when the list comes back.
         */
        suspend fun toStreamOptions(streams: List<Stream>): List<Deferred<StreamOption?>> = coroutineScope {
            streams.map { stream ->
                async {
                    // Non-HTTP URIs are sized through DocumentFile. If fromSingleUri rejects the
                    // URI with IllegalArgumentException, the URI path is read as a plain file path
                    // instead, and a null path throws through requireNotNull. HTTP URIs ask the
                    // server for the content length, sending the stream's headers.
                    suspend fun size(): Long = when {
                        !HttpClient.isHttpUri(stream.uri) -> {
                            try {
                                DocumentFile.fromSingleUri(context, stream.uri)
                            } catch (e: IllegalArgumentException) {
                                DocumentFile.fromFile(File(requireNotNull(stream.uri.path)))
                            }!!.length()
                        }

                        else -> HttpClient.getContentLength(stream.uri, stream.headers)
                    }

                    // Any failure here, whether probing, sizing or a null path, is logged and
                    // turns only this stream's result into null, so the other streams still
                    // produce options.
                    try {
                        // 0, 1 and 2 are the DASH, SmoothStreaming and HLS content types; they get no size
                        when (Util.inferContentType(stream.uri)) {
                            0 -> StreamOption("DASH", "", false, stream)
                            1 -> StreamOption("SS", "", false, stream)
                            2 -> StreamOption("HLS", "", false, stream)
                            else -> {
                                // MediaFile.create gets the raw continuation and either returns
                                // the file or resumes it later. Video is labelled by resolution,
                                // such as 1920x1080; anything else shows size divided by 1_000
                                // with a kbps suffix, so a size of 128000 gives 128kbps.
                                suspendCoroutineUninterceptedOrReturn<MediaFile> { MediaFile.create(context, stream.uri, stream.headers, it) }.let {
                                    StreamOption(
                                        if (it.isVideo) {
                                            "${it.resolution.width}x${it.resolution.height}"
                                        } else {
                                            "${it.size / 1_000}kbps"
                                        },
                                        Formatter.formatShortFileSize(context, size()),
                                        false,
                                        stream
                                    )
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        AnLogger.logError(t)
                        null
                    }
                }
            }
        }

        /**
         * Each field stays null when its tab is missing or the chosen option carries no stream, as
         * the none option does.
         */
        data class SelectedStreams(
            val audio: Stream? = null,
            val mixedVideo: Stream? = null,
            val videoOnly: Stream? = null,
            val subtitles: List<Subtitle>? = null,
        )

        /**
         * Pages are given to the dialog as a lambda rather than built here. The method suspends
         * until the selection ends and returns null unless awaitStreamSelection yields true.
         */
        suspend fun show(
            title: String,
            streams: AllStreams,
            tag: String,
        ): SelectedStreams? {
            val dialog = MultiTabSelectionDialog()
            /**
             * The shared none option passes true where stream options pass false, and has a null
             * stream, so choosing it leaves that field of the result null.
             */
            dialog.init(
                title = title,
                positiveText = context.getString(R.string.an_option_ok),
                pages = {
                    val noneOption = StreamOption(
                        requireContext().getString(R.string.an_option_none),
                        "",
                        true,
                        null,
                    )
                    val audioPage = streams.takeIf { it.hasAudio }?.let {
                        // The index is the key that the result lookup below matches on. Index 1 is
                        // read back as the audio stream.
                        createStreamPage(
                            index = 1,
                            title = requireContext().getString(R.string.an_option_audio),
                            fetch = streams.audiosOnly,
                            defaultOption = noneOption,
                        )
                    }
                    val videoOnlyPage = streams.takeIf { it.hasVideoOnly }?.let {
                        // This page is built before the mixed page but has index 3. Tab order
                        // comes from the listOfNotNull call below, which puts mixed before
                        // video-only, while the result is matched by index alone.
                        createStreamPage(
                            index = 3,
                            title = requireContext().getString(R.string.an_option_video_only),
                            fetch = streams.videosOnly,
                            defaultOption = noneOption,
                        )
                    }
                    val mixedVideoPage = streams.takeIf { it.hasMixedVideo }?.let {
                        createStreamPage(
                            index = 2,
                            title = requireContext().getString(R.string.an_option_mixed_video),
                            fetch = streams.mixedVideos,
                            defaultOption = noneOption,
                        )
                    }
                    val subtitlesPage = streams.takeIf { it.hasSubtitles }
                        ?.let {
                            // Only the subtitles tab allows several checked options, and its
                            // options come from SubtitlesPageLauncher rather than
                            // createStreamPage.
                            MultiTabSelectionView.TabPage(
                                index = 4,
                                text = requireContext().getString(R.string.an_subtitles),
                                multiple = true,
                                optionsLoader = SubtitlesPageLauncher(this, streams)::invoke,
                            )
                        }

                    listOfNotNull(audioPage, mixedVideoPage, videoOnlyPage, subtitlesPage)
                },
            )

            /**
             * The dialog must be shown and awaited on the main thread, whichever dispatcher called
             * show.
             */
            return withContext(Dispatchers.Main) {
                awaitStreamSelection(
                    dialog = dialog,
                    fragmentManager = fragmentManager,
                    tag = tag,
                )
            }?.takeIf { it }?.run {
                // Each single-choice page gives its first checked option's stream, cast to Stream,
                // and that cast throws if the stream is some other type. Subtitles keep every
                // checked option and drop values that are not Subtitle.
                SelectedStreams(
                    audio = dialog.getPages().firstOrNull { it.index == 1 }?.options?.firstOrNull { it.checked }?.stream as Stream?,
                    mixedVideo = dialog.getPages().firstOrNull { it.index == 2 }?.options?.firstOrNull { it.checked }?.stream as Stream?,
                    videoOnly = dialog.getPages().firstOrNull { it.index == 3 }?.options?.firstOrNull { it.checked }?.stream as Stream?,
                    subtitles = dialog.getPages().firstOrNull { it.index == 4 }?.options?.filter { it.checked }
                        ?.mapNotNull { it.stream as? Subtitle },
                )
            }
        }

        /**
         * Builds a single-choice tab whose options are loaded through StreamPageLauncher. The
         * launcher gets the dialog, this selector, the default option and the fetch function.
         */
        private fun MultiTabSelectionDialog.createStreamPage(
            index: Int,
            title: String,
            defaultOption: StreamOption,
            fetch: suspend () -> List<Stream>,
        ): MultiTabSelectionView.TabPage = MultiTabSelectionView.TabPage(
            index = index,
            text = title,
            multiple = false,
            optionsLoader = StreamPageLauncher(this, this@StreamSelectorDialog, defaultOption, fetch)::invoke
        )
    }

    // -------------------- downloads ------------------------

    data class RequestMediaDownload(
        val mediaExtractor: AnMediaExtractor?,
        val uri: Uri,
    )

    /**
     * Finds the plugin descriptor that supports the URI, looks up its extractor by code and
     * creates a fresh instance. The result is null when no plugin matches or no extractor is
     * registered for that code.
     */
    suspend fun getMediaExtractor(
        uri: Uri,
    ): AnMediaExtractor? {
        return PluginManager.findSupportMediaExtractorForUri(uri)?.let {
            PluginManager.getMediaExtractor(it.extractorCode)
        }?.create()
    }

    /**
     * Runs on IO, and a null request does nothing. The checks run in order: no extractor, single
     * track, then album or author. A URI that matches none of them ends quietly, and every
     * throwable is logged and swallowed.
     */
    suspend fun download(
        context: Context,
        fragmentManager: FragmentManager,
        navController: NavController,
        requestMediaDownload: RequestMediaDownload?,
    ) {
        withContext(Dispatchers.IO) {
        try {
            val uri = (requestMediaDownload ?: return@withContext).uri
            // An extractor carried in the request takes precedence over a PluginManager lookup.
            val mediaExtractor = requestMediaDownload.mediaExtractor ?: getMediaExtractor(uri)

            when {
                // extractor null is unknown source.
                mediaExtractor == null -> {
                    AnMediaDownloadManager.downloadUnknown(uri)
                    return@withContext
                }

                // extractor could extract other types of media.
                mediaExtractor.isMediaTrack(uri) -> {
                    val track = mediaExtractor.getMediaTrackExtractor(uri).getTrack()

                    return@withContext downloadMedia(mediaExtractor, track, context, fragmentManager)
                }

                mediaExtractor.isAlbum(uri) || mediaExtractor.isAuthor(uri) -> {
                    // Navigation has to happen on the main thread, so this switches back from IO
                    // just for the navigate call.
                    withContext(Dispatchers.Main) {
                        navController.navigate(
                            R.id.an_action_global_an_batchdownloadfragment,
                            BatchDownloadFragment.newInstance(uri, mediaExtractor.extractorCode)
                        )
                    }

                    return@withContext
                }
            }
        } catch (t: Throwable) {
            AnLogger.logError(t)
        }
        }
    }

    /**
     * Reuses the given extractor when present. Otherwise it creates one from the media's extractor
     * code. If the dialog is dismissed or yields no result, the method returns without
     * downloading.
     */
    suspend fun downloadMedia(
        extractor: AnMediaExtractor?,
        media: MediaTrackDescriptor,
        context: Context,
        fragmentManager: FragmentManager,
    ) {
        val trackExtractor = extractor?.getMediaTrackExtractor(media.uri)
            ?: PluginManager.getMediaExtractor(media.extractorCode)
                .create()
                .getMediaTrackExtractor(media.uri)

        // The stream selection dialog has to be shown on the main thread
        val streams = withContext(Dispatchers.Main) {
            // The track extractor's getters are wrapped as loaders, so nothing is fetched until a
            // tab asks for its options.
            StreamSelectorDialog(context, fragmentManager).show(
                media.name, AllStreams(
                    audioLoader = { trackExtractor.getAudioOnlyStreams() },
                    videoLoader = { trackExtractor.getVideoOnlyStreams() },
                    mixedVideoLoader = { trackExtractor.getMixedStreams() },
                    subtitlesLoader = { trackExtractor.getSubtitles() },
                ), "download_track"
            ) ?: return@withContext null
        } ?: return

        // A descriptor that is already a MediaTrack is used as is. Otherwise the full track is
        // fetched only after a selection, so a cancelled dialog never makes that request.
        val track = (media as? MediaTrack) ?: trackExtractor.getTrack()

            AnMediaDownloadManager.downloadStreams(
                media = track,
                audioStream = streams.audio,
                mixedStream = streams.mixedVideo,
                videoOnlyStream = streams.videoOnly,
                subtitles = streams.subtitles
            )
    }

    /**
     * Holds optional loaders for the four kinds of stream and exposes cached getters for them. A
     * null loader, a null result or a throwing loader all produce an empty list.
     */
    class AllStreams(
        val audioLoader: (suspend () -> List<Stream>?)?,
        val videoLoader: (suspend () -> List<Stream>?)?,
        val mixedVideoLoader: (suspend () -> List<Stream>?)?,
        val subtitlesLoader: (suspend () -> List<Subtitle>?)?,
    ) {
        /**
         * All four flags are constant true, so show always builds all four tabs even when a loader
         * is null.
         */
        val hasVideoOnly: Boolean = true

        val hasMixedVideo: Boolean = true

        val hasAudio: Boolean = true

        val hasSubtitles: Boolean = true

        /**
         * Each cache is null until its getter first runs, and afterwards holds that getter's
         * result, including an empty list stored after a failure.
         */
        private var audioStreamsCache: List<Stream>? = null
        private var videoStreamsCache: List<Stream>? = null
        private var mixedStreamsCache: List<Stream>? = null
        private var subtitlesCache: List<Subtitle>? = null

        /**
         * Returns the cached list when set. Otherwise it runs the loader, logs any failure and
         * stores the result, so a second call never runs the loader again, even after an error.
         */
        val audiosOnly: suspend () -> List<Stream> = {
            audioStreamsCache ?: (runCatching { audioLoader?.invoke() }
                .onFailure {
                    AnLogger.logError(it)
                }
                .getOrNull()
                .orEmpty()).also { audioStreamsCache = it }
        }

        /**
         * Works like audiosOnly, but for video-only streams and their own cache.
         */
        val videosOnly: suspend () -> List<Stream> = {
            videoStreamsCache ?: (runCatching { videoLoader?.invoke() }
                .onFailure {
                    AnLogger.logError(it)
                }
                .getOrNull()
                .orEmpty()).also { videoStreamsCache = it }
        }

        /**
         * Works like audiosOnly, but for mixed streams with both audio and video.
         */
        val mixedVideos: suspend () -> List<Stream> = {
            mixedStreamsCache ?: (runCatching { mixedVideoLoader?.invoke() }
                .onFailure {
                    AnLogger.logError(it)
                }
                .getOrNull()
                .orEmpty()).also { mixedStreamsCache = it }
        }

        /**
         * Works like audiosOnly but returns Subtitle values, which show reads back from the
         * multi-select subtitles tab.
         */
        val subtitles: suspend () -> List<Subtitle> = {
            subtitlesCache ?: (runCatching { subtitlesLoader?.invoke() }
                .onFailure {
                    AnLogger.logError(it)
                }
                .getOrNull()
                .orEmpty()).also { subtitlesCache = it }
        }
    }
}
