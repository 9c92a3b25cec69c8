/*
 * Wraps a lower-level track extractor so each suspend getter reads from it on the IO dispatcher.
 * Before returning, each getter tags every stream, subtitle and track with this wrapper's
 * extractorCode, and also tags the track's author when there is one.
 */
package com.dalsarel.anplayer.plugin.media.extractor

import com.dalsarel.anplayer.plugin.media.extractor.model.MediaTrack
import com.dalsarel.anplayer.plugin.media.extractor.model.Stream
import com.dalsarel.anplayer.plugin.media.extractor.model.Subtitle
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaTrackExtractor(
    private val extractor: com.dalsarel.anplayer.plugin.media.extractor.extractor.MediaTrackExtractor,
    private val extractorCode: String,
) : Extractor<MediaTrackDescriptor>(extractor, extractorCode) {

    suspend fun getAudioOnlyStreams(): List<Stream> = withContext(Dispatchers.IO) {
        // onEach sets the code on each element and returns that same list, so an empty list comes
        // back unchanged.
        extractor.audioOnlyStreams.onEach { it.extractorCode = extractorCode }
    }

    suspend fun getMixedStreams(): List<Stream> = withContext(Dispatchers.IO) {
        extractor.mixedStreams.onEach { it.extractorCode = extractorCode }
    }

    suspend fun getSubtitles(): List<Subtitle> = withContext(Dispatchers.IO) {
        extractor.subtitles.onEach { it.extractorCode = extractorCode }
    }

    suspend fun getTrack(): MediaTrack = withContext(Dispatchers.IO) {
        extractor.track.apply {
            // The qualified this is required because, inside apply, a bare extractorCode means the
            // MediaTrack's own property, which would assign the field to itself.
            extractorCode = this@MediaTrackExtractor.extractorCode
            author?.extractorCode = this@MediaTrackExtractor.extractorCode
        }
    }

    suspend fun getVideoOnlyStreams(): List<Stream> = withContext(Dispatchers.IO) {
        extractor.videoOnlyStreams.onEach { it.extractorCode = extractorCode }
    }
}
