/*
 * Plays a descriptor's URI through the player manager while the core loader is shown, and opens
 * the in-app browser when the extractor cannot handle that media.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.exception.NotImplementedExtractorException
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import com.dalsarel.media_manager.AnMediaPlayerManager

internal class PlayCoroutine(
        private val mediaExtractor: AnMediaExtractor,
        private val mediaDescriptor: MediaDescriptor
) {
    suspend operator fun invoke() {
        // Any other exception, including one thrown by the browser fallback, is logged rather than
        // rethrown, so the calling coroutine carries on.
        kotlin.runCatching {
            AnCoreManager.loaderDuring {
                try {
                    AnMediaPlayerManager.play(mediaExtractor.getMediaTrackExtractor(mediaDescriptor.uri))
                } catch (e: NotImplementedExtractorException) {
                    // The extractor cannot play this media, fall back to the in-app browser
                    AnCoreManager.openInternalBrowser(mediaDescriptor.uri)
                }
            }
        }.onFailure { AnLogger.logError(it) }
    }

}
