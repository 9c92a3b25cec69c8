/*
 * Forwards a clicked feed item's descriptor to HomeFragment.openMedia without changing it.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor

/**
 * Feed item click handler for openMedia.
 */
class FeedMediaClickHandler(
    private val receiver: HomeFragment
) : (MediaDescriptor) -> Unit {
    override fun invoke(descriptor: MediaDescriptor) {
        receiver.openMedia(descriptor)
    }
}
