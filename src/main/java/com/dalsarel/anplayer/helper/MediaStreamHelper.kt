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
import format.SizeFormatter
import java.io.File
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
         * coroutineScope waits for every async child, so the returned Deferreds are already
         * complete. One option per stream is kept in input order.
         */
        suspend fun toStreamOptions(streams: List<Stream>): List<Deferred<StreamOption?>> = coroutineScope {
            streams.map { stream ->
                async {
                    // Size is only probed for streams that reach the else branch; DASH, SS and HLS
                    // never trigger a content-length lookup.
                    suspend fun size(): Long = when {
                        !HttpClient.isHttpUri(stream.uri) -> {
                            // Non-HTTP URIs are read through the context first. On
                            // IllegalArgumentException they fall back to the URI's file path, and
                            // a URI without a path throws here.
                            try {
                                v0.a_2.e(context, stream.uri)
                            } catch (e: IllegalArgumentException) {
                                v0.c_2(null, File(requireNotNull(stream.uri.path)))
                            }.i()
                        }

                        else -> HttpClient.getContentLength(stream.uri, stream.headers)
                    }

                    // Any failure for one stream yields null for that slot only, so the other
                    // streams still produce options.
                    try {
                        // 0, 1 and 2 are the DASH, SmoothStreaming and HLS content types; they get no size
                        when (w5.c0_2.E(stream.uri)) {
                            0 -> StreamOption("DASH", "", false, stream)
                            1 -> StreamOption("SS", "", false, stream)
                            2 -> StreamOption("HLS", "", false, stream)
                            else -> {
                                // A video is labelled by resolution, e.g. "1920x1080". Otherwise
                                // the label is size / 1000, e.g. 320000 gives "320kbps".
                                MediaFile.create(context, stream.uri, stream.headers).let {
                                    StreamOption(
                                        if (it.isVideo) {
                                            "${it.resolution.width}x${it.resolution.height}"
                                        } else {
                                            "${it.size / 1_000}kbps"
                                        },
                                        SizeFormatter.format(size()),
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
    }

    // -------------------- downloads ------------------------

    class RequestMediaDownload(
        val mediaExtractor: AnMediaExtractor?,
        val uri: Uri
    )

    suspend fun download(
        context: Context,
        fragmentManager: FragmentManager,
        navigation: NavController,
        requestDownload: RequestMediaDownload,
    ) {
        try {
            val uri = requestDownload.uri
            // An extractor passed with the request takes precedence over lookup by URI.
            val mediaExtractor = requestDownload.mediaExtractor ?: getMediaExtractor(uri)

            // There is no else branch: an extractor that matches none of these cases leaves the
            // download silently doing nothing.
            when {
                // extractor null is unknown source.
                mediaExtractor == null -> {
                    AnMediaDownloadManager.instance.downloadUnknown(uri)
                    return
                }

                // extractor could extract other types of media.
                mediaExtractor.isMediaTrack(uri) -> {
                    val track = mediaExtractor.getMediaTrackExtractor(uri).getTrack()

                    return downloadMedia(mediaExtractor, track, context, fragmentManager)
                }

                mediaExtractor.isAlbum(uri) || mediaExtractor.isAuthor(uri) -> {
                    // Navigation has to run on the main thread, while this function may be called
                    // from a background dispatcher.
                    withContext(Dispatchers.Main) {
                        navigation.navigate(
                            R.id.an_action_global_an_batchdownloadfragment,
                            BatchDownloadFragment.newInstance(uri, mediaExtractor.extractorCode)
                        )
                    }

                    return
                }
            }
        } catch (t: Throwable) {
            // Errors are logged and swallowed, so callers always see a normal return.
            AnLogger.logError(t)
        }
    }
}
