/*
 * Forwards a clicked subscribed media item's descriptor to HomeFragment.openMedia without changing
 * it.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor

/**
 * Subscribed media click handler for openMedia.
 */
class SubscribedMediaClickHandler(
    private val receiver: HomeFragment
) : (MediaDescriptor) -> Unit {
    override fun invoke(descriptor: MediaDescriptor) {
        receiver.openMedia(descriptor)
    }
}
