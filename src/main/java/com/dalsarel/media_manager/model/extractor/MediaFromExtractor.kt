package com.dalsarel.media_manager.model.extractor

import android.net.Uri
import com.dalsarel.anplayer.plugin.media.extractor.MediaTrackExtractor
import com.dalsarel.media_manager.model.AnMedia
import kotlinx.coroutines.runBlocking
import java.util.Date

class MediaFromExtractor(private val mediaTrackExtractor: MediaTrackExtractor) : AnMedia() {

    /**
     * Each extractor call runs only on the first read and blocks the calling thread until it
     * finishes. Later reads reuse the cached result, so the extractor is never queried twice.
     */
    private val onlineTrack = lazy { runBlocking { mediaTrackExtractor.getTrack() } }

    val audioOnlyStreams = lazy { runBlocking { mediaTrackExtractor.getAudioOnlyStreams() } }

    val mixedStreams = lazy { runBlocking { mediaTrackExtractor.getMixedStreams() } }

    val videoOnlyStreams = lazy { runBlocking { mediaTrackExtractor.getVideoOnlyStreams() } }

    @Suppress("unused")
    val subtitles = lazy { runBlocking { mediaTrackExtractor.getSubtitles() } }

    /**
     * Prefers mixed streams, then video-only, then audio-only. If all three lists are empty,
     * first() throws NoSuchElementException on the first read of uri.
     */
    private val streamUri = lazy {
        (mixedStreams.value.takeIf { it.isNotEmpty() }
            ?: videoOnlyStreams.value.takeIf { it.isNotEmpty() }
            ?: audioOnlyStreams.value).first().uri
    }

    override val tag: String
        get() = sourceName

    /**
     * The hash of the track id can collide across tracks, so mediaId is not unique. description keeps
     * the full id.
     */
    override val mediaId: Long
        get() = track.id.hashCode().toLong()

    override val name: String
        get() = track.name

    override val uri: Uri
        get() = streamUri.value

    override val thumbnailUri: Uri?
        get() = track.thumbnail
            ?.run {
                smallThumbnail
                    ?: mediumThumbnail
                    ?: largeThumbnail
            }
            ?.uri

    override val date: Date?
        get() = null

    override val path: String
        get() = track.author?.name.orEmpty()

    /**
     * tag reads this, so it must stay a constant.
     */
    val sourceName: String = "media_extractor"

    override val description: String by lazy { "${track.id}@extractor@${track.extractorCode}" }

    override val isVideo: Boolean
        get() = track.isVideo == true

    val track get() = onlineTrack.value
}
