package com.dalsarel.anplayer.helper

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.model.MediaTrack
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.download.AnMediaDownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MediaStreamHelper {

    /**
     * Nothing is downloaded unless the user selects streams.
     */
    suspend fun downloadMedia(
        extractor: AnMediaExtractor?,
        media: MediaTrackDescriptor,
        context: Context,
        fragmentManager: FragmentManager,
    ) {
        // The extractor passed in is preferred; when it is null, a new one is created from the
        // plugin registered under the descriptor's extractor code.
        val trackExtractor = extractor?.getMediaTrackExtractor(media.uri)
            ?: PluginManager.getMediaExtractor(media.extractorCode)
                .create()
                .getMediaTrackExtractor(media.uri)

        // The stream selection dialog has to be shown on the main thread
        val streams = withContext(Dispatchers.Main) {
            // The stream lists are fetched lazily through lambdas. If the dialog returns null, the
            // whole download is abandoned.
            StreamSelectorDialog(context, fragmentManager).show(
                media.name, AllStreams(
                    getAudioStreams = { trackExtractor.getAudioOnlyStreams() },
                    getVideoStreams = { trackExtractor.getVideoOnlyStreams() },
                    getMixVideoStreams = { trackExtractor.getMixedStreams() },
                    getSubtitlesStreams = { trackExtractor.getSubtitles() },
                ), "download_track"
            ) ?: return@withContext null
        } ?: return

        // A descriptor that is already a MediaTrack is used as is; otherwise the full track is
        // fetched from the extractor, after the user has confirmed the streams.
        val track = (media as? MediaTrack) ?: trackExtractor.getTrack()

        AnMediaPlayerManager.run {
            AnMediaDownloadManager.instance.downloadStreams(
                mediaTrack = track,
                audioStream = streams.audio,
                mixedStream = streams.mixedVideo,
                videoOnly = streams.videoOnly,
                subtitles = streams.subtitles
            )
        }
    }
}
