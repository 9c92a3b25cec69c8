package com.dalsarel.anplayer.helper

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.dialog.MultiTabSelectionDialog
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.model.Stream
import com.dalsarel.anplayer.plugin.media.extractor.model.Subtitle
import com.dalsarel.components.view.selection.MultiTabSelectionView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import options.StreamOption

object MediaStreamHelper {

    suspend fun getMediaExtractor(
        uri: Uri,
    ): AnMediaExtractor? {
        // This returns null when no plugin supports the URI or no extractor is registered under
        // its code; otherwise a new extractor instance is created on each call.
        return PluginManager.findSupportMediaExtractorForUri(uri)?.let {
            PluginManager.getMediaExtractor(it.extractorCode)
        }?.create()
    }

    suspend fun download(
        context: Context,
        fragmentManager: FragmentManager,
        navController: NavController,
        requestMediaDownload: RequestMediaDownload,
    ) {
        // The extraction and download work runs on the IO dispatcher; the caller's coroutine is
        // suspended until it finishes.
        withContext(Dispatchers.IO) {
            downloadMedia(
                request = requestMediaDownload,
                context = context,
                fragmentManager = fragmentManager,
                navController = navController,
            )
        }
    }

    data class RequestMediaDownload(
        val mediaExtractor: AnMediaExtractor?,
        val uri: Uri,
    )

    class AllStreams(
        val audioLoader: (suspend () -> List<Stream>?)?,
        val videoLoader: (suspend () -> List<Stream>?)?,
        val mixedVideoLoader: (suspend () -> List<Stream>?)?,
        val subtitlesLoader: (suspend () -> List<Subtitle>?)?,
    ) {
        /**
         * These flags are fixed at true, so every page is always built regardless of which loaders
         * are null; a null loader gives a page holding only the "none" option, or no options for
         * subtitles.
         */
        val hasVideoOnly: Boolean = true

        val hasMixedVideo: Boolean = true

        val hasAudio: Boolean = true

        val hasSubtitles: Boolean = true

        private var audioStreamsCache: List<Stream>? = null
        private var videoStreamsCache: List<Stream>? = null
        private var mixedStreamsCache: List<Stream>? = null
        private var subtitlesCache: List<Subtitle>? = null

        /**
         * The first call runs the loader and caches its result, including an empty list after a
         * missing loader, a null result or a failure, so a failed load is never retried on a later
         * call. The cache is unsynchronised, so two concurrent first calls may both run the
         * loader.
         */
        val audiosOnly: suspend () -> List<Stream> = {
            audioStreamsCache ?: (runCatching { audioLoader?.invoke() }
                .onFailure {
                    AnLogger.logError(it)
                }
                .getOrNull()
                .orEmpty()).also { audioStreamsCache = it }
        }

        val videosOnly: suspend () -> List<Stream> = {
            videoStreamsCache ?: (runCatching { videoLoader?.invoke() }
                .onFailure {
                    AnLogger.logError(it)
                }
                .getOrNull()
                .orEmpty()).also { videoStreamsCache = it }
        }

        val mixedVideos: suspend () -> List<Stream> = {
            mixedStreamsCache ?: (runCatching { mixedVideoLoader?.invoke() }
                .onFailure {
                    AnLogger.logError(it)
                }
                .getOrNull()
                .orEmpty()).also { mixedStreamsCache = it }
        }

        /**
         * Same caching rule as audiosOnly: the first outcome, even empty after a failure, is kept
         * for the life of this instance.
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

    class StreamSelectorDialog(
        private val context: Context,
        private val fragmentManager: FragmentManager,
    ) {
        // Options are built concurrently; the deferred results are awaited once the scope has finished.
        private suspend fun List<Any>.toStreamOptions(): List<StreamOption> = coroutineScope {
            // Any value that is neither a Stream nor a Subtitle maps to null and is dropped, so
            // the result may be shorter than the input.
            map { value ->
                async {
                    when (value) {
                        is Stream -> StreamOption(
                            title = value.label(),
                            value = value,
                        )
                        is Subtitle -> StreamOption(
                            title = value.getLabel(),
                            value = value,
                        )
                        else -> null
                    }
                }
            }
        }.mapNotNull { deferred ->
            deferred.await()
        }

        data class SelectedStreams(
            val audio: Stream? = null,
            val mixedVideo: Stream? = null,
            val videoOnly: Stream? = null,
            val subtitles: List<Subtitle>? = null,
        )

        suspend fun show(
            title: String,
            streams: AllStreams,
            tag: String,
        ): SelectedStreams? {
            /**
             * The pages are handed over as a loader, and their options are fetched through
             * loadOptions rather than here.
             */
            val dialog = MultiTabSelectionDialog()
            dialog.init(
                title = title,
                positiveButtonName = context.getString(R.string.an_option_ok),
                loadPages = {
                    val noneOption = StreamOption(
                        context.getString(R.string.an_option_none),
                        "",
                        true,
                        null,
                    )
                    val audioPage = streams.takeIf { it.hasAudio }?.let {
                        createStreamPage(
                            index = 1,
                            title = context.getString(R.string.an_option_audio),
                            fetch = streams.audiosOnly,
                            defaultOption = noneOption,
                        )
                    }
                    val videoOnlyPage = streams.takeIf { it.hasVideoOnly }?.let {
                        createStreamPage(
                            index = 3,
                            title = context.getString(R.string.an_option_video_only),
                            fetch = streams.videosOnly,
                            defaultOption = noneOption,
                        )
                    }
                    val mixedVideoPage = streams.takeIf { it.hasMixedVideo }?.let {
                        // The mixed video page is built after video only but listed before it; the
                        // tab order follows the listOfNotNull call, not the order of construction.
                        createStreamPage(
                            index = 2,
                            title = context.getString(R.string.an_option_mixed_video),
                            fetch = streams.mixedVideos,
                            defaultOption = noneOption,
                        )
                    }
                    val subtitlesPage = streams.takeIf { it.hasSubtitles }
                        ?.let {
                            // Subtitles allow several choices and get no "none" option; an empty
                            // selection yields an empty list rather than null.
                            MultiTabSelectionView.TabPage(
                                index = 4,
                                title = context.getString(R.string.an_subtitles),
                                isMulti = true,
                                loadOptions = {
                                    streams.subtitles().toStreamOptions()
                                },
                            )
                        }

                    listOfNotNull(audioPage, mixedVideoPage, videoOnlyPage, subtitlesPage)
                },
            )

            /**
             * The dialog is shown on the main thread; only a true result produces a
             * SelectedStreams, so a false or null result returns null.
             */
            return withContext(Dispatchers.Main) {
                dialog.showResult(
                    context = context,
                    fragmentManager = fragmentManager,
                    tag = tag,
                )
            }?.takeIf { it }?.run {
                // Page indices double as lookup keys: 1 audio, 2 mixed video, 3 video only, 4
                // subtitles, matching the indices given to the pages above. A page that was never
                // built yields null for its field, and an unchecked page or the checked "none"
                // option also yields null.
                SelectedStreams(
                    audio = dialog.pages.firstOrNull { it.index == 1 }?.options?.firstOrNull { it.checked }?.value as Stream?,
                    mixedVideo = dialog.pages.firstOrNull { it.index == 2 }?.options?.firstOrNull { it.checked }?.value as Stream?,
                    videoOnly = dialog.pages.firstOrNull { it.index == 3 }?.options?.firstOrNull { it.checked }?.value as Stream?,
                    subtitles = dialog.pages.firstOrNull { it.index == 4 }?.options?.filter { it.checked }
                        ?.mapNotNull { it.value as? Subtitle },
                )
            }
        }

        /**
         * Single-choice page whose options are the fetched streams followed by the shared default
         * option. That option is built with true, so it presumably starts checked, and a checked
         * "none" carries a null value that reads back as no selection.
         */
        private fun MultiTabSelectionDialog.createStreamPage(
            index: Int,
            title: String,
            defaultOption: StreamOption,
            fetch: suspend () -> List<Stream>,
        ): MultiTabSelectionView.TabPage = MultiTabSelectionView.TabPage(
            index = index,
            title = title,
            isMulti = false,
            loadOptions = {
                fetch().toStreamOptions().plus(defaultOption)
            }
        )
    }
}
