/*
 * Forwards a feed item's options request to HomeFragment.launchOptions with the same descriptor.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor

/**
 * Feed item options handler for showOptions.
 */
class FeedOptionsHandler(
    private val receiver: HomeFragment
) : (MediaDescriptor) -> Unit {
    override fun invoke(descriptor: MediaDescriptor) {
        receiver.launchOptions(descriptor)
    }
}
