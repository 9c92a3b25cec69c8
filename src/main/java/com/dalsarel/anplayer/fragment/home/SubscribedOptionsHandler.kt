/*
 * Forwards an options request for a subscribed media item to HomeFragment.launchOptions with the
 * same descriptor.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor

/**
 * Subscribed media options handler for showOptions.
 */
class SubscribedOptionsHandler(
    private val receiver: HomeFragment
) : (MediaDescriptor) -> Unit {
    override fun invoke(descriptor: MediaDescriptor) {
        receiver.launchOptions(descriptor)
    }
}
