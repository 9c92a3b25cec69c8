/*
 * Turns each stream into a selectable option concurrently, with one async job per stream. Adaptive
 * streams are labelled by type; other streams are probed to get a resolution or bitrate label plus
 * a formatted size. Any failure in a job is logged and becomes null, so the returned Deferred list
 * keeps one entry per stream.
 */
package com.dalsarel.anplayer.fragment.player.video

import android.content.Context
import android.net.Uri
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.exohelper.ExoStream
import com.dalsarel.http.HttpClient
import com.dalsarel.utils.MediaFile
import format.SizeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import options.StreamOption
import androidx.documentfile.provider.DocumentFile
import com.dalsarel.utils.createMediaFile
import com.google.android.exoplayer2.util.Util
import java.io.File

internal fun CoroutineScope.toStreamOptions(
    streams: List<ExoStream>,
    owner: VideoPlayerFragment.StreamSelectorDialog,
) = streams.map { stream ->
    async {
        kotlin.runCatching {
            val uri = stream.uri
            val headers = stream.headers
            val context = owner.context

            // Adaptive streams are labelled by their type instead of being probed
            val kind = when (Util.inferContentType(uri)) {
                0 -> "DASH"
                1 -> "SS"
                2 -> "HLS"
                else -> null
            }

            // Adaptive options get an empty size text and skip the probe and the size lookup.
            if (kind != null) return@runCatching StreamOption(
                kind,
                "",
                false,
                stream,
            )

            val mediaFile = createMediaFile(context, uri, headers)

            // Non-video media divide the size field by 1000 and label it kbps, so 128000 becomes
            // "128kbps".
            val size = if (mediaFile.isVideo)
                "${mediaFile.resolution.width}x${mediaFile.resolution.height}"
            else "${mediaFile.size / 1000}kbps"

            StreamOption(
                size,
                SizeFormatter.format(
                    if (HttpClient.isHttpUri(uri)) HttpClient.getContentLength(
                        uri,
                        headers,
                    ) else documentFileOf(context, uri).length(),
                ),
                false,
                stream,
            )
        }.onFailure { AnLogger.logError(it) }.getOrNull()
    }
}

// Falls back to a plain file when the uri cannot be opened as a document
private fun documentFileOf(context: Context, uri: Uri): DocumentFile = try {
    // A null result throws here and is then caught by the runCatching in the caller.
    DocumentFile.fromSingleUri(context, uri)!!
} catch (e: IllegalArgumentException) {
    // requireNotNull throws when the uri has no path.
    DocumentFile.fromFile(File(requireNotNull(uri.path)))
}
