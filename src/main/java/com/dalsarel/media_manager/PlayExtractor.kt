/*
 * Wraps the given track extractor as one media item and starts playback with it through the shared
 * player manager. The manager call is chosen by whether the item is a video.
 */
package com.dalsarel.media_manager

import com.dalsarel.anplayer.plugin.media.extractor.MediaTrackExtractor
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_manager.model.extractor.MediaFromExtractor

class PlayExtractor(
    private val mediaTrackExtractor: MediaTrackExtractor,
) {
    fun invoke() {
        MediaFromExtractor(mediaTrackExtractor).let {
            // The queue handed to the manager holds only this one item.
            val medias = listOf<AnMedia>(it)
            // A video item takes the favorite play path.
            if (it.isVideo()) {
                AnMediaPlayerManager.playFavorite(it, medias)
            } else {
                AnMediaPlayerManager.play(it, medias)
            }
        }
    }
}
