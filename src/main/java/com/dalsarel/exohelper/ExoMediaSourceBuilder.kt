/*
 * Turns lists of streams and subtitles into one ExoPlayer source that plays them together. Each
 * stream or subtitle gets its own data-source factory built from its headers. Streams go to a
 * DASH, SmoothStreaming, HLS or progressive factory, chosen by the content type inferred from the
 * URI. Subtitles become single-sample sources. Everything is collected into one list and merged at
 * the end.
 */
package com.dalsarel.exohelper

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util

object ExoMediaSourceBuilder {

    /**
     * Merges one media source per stream and one side-loaded source per subtitle into a single source.
     */
    fun createMediaSource(context: Context, streams: List<ExoStream>, subtitles: List<ExoSubtitle>): MergingMediaSource {
        val sources = mutableListOf<MediaSource>()

        streams.forEach { stream ->
            val dataSourceFactory = DataSourceFactoryProvider(stream.headers, context)
            // The provider is wrapped as a DataSource.Factory, so every data source opened for
            // this stream carries this stream's headers.
            val factory = DataSource.Factory(dataSourceFactory)

            // 0 = DASH, 1 = SmoothStreaming, 2 = HLS, anything else is played progressively
            val mediaSourceFactory: MediaSource.Factory = when (inferContentType(stream.uri)) {
                // For example, a URI ending in .mpd is inferred as 0 and gets a DASH source, and
                // one ending in .mp4 falls through to the progressive branch.
                0 -> DashMediaSource.Factory(factory)
                1 -> SsMediaSource.Factory(factory)
                2 -> HlsMediaSource.Factory(factory)
                else -> ProgressiveMediaSource.Factory(factory, DefaultExtractorsFactory())
            }

            sources.add(mediaSourceFactory.createMediaSource(MediaItem.fromUri(stream.uri)))
        }

        // Subtitles are added after all streams, so the merged list holds streams first and
        // subtitles last.
        subtitles.forEach { subtitle ->
            val dataSourceFactory = DataSourceFactoryProvider(subtitle.headers, context)
            val factory = DataSource.Factory(dataSourceFactory)

            // The mime type tells the player how to parse the sideloaded file. C.TIME_UNSET leaves
            // its duration unknown.
            sources.add(
                SingleSampleMediaSource.Factory(factory).createMediaSource(
                    MediaItem.SubtitleConfiguration.Builder(subtitle.uri)
                        .setMimeType(subtitle.mime)
                        .build(),
                    C.TIME_UNSET
                )
            )
        }

        // MergingMediaSource plays its children side by side on one timeline rather than one after
        // another.
        return MergingMediaSource(*sources.toTypedArray())
    }

    /**
     * Returns ExoPlayer's content type constant for the URI's path or extension, which
     * createMediaSource compares with 0, 1 and 2.
     */
    fun inferContentType(uri: Uri): Int {
        return Util.inferContentType(uri)
    }
}
