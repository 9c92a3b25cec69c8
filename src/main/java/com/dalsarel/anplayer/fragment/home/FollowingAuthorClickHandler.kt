/*
 * Handles a click on a followed author by navigating from the home screen to the media extractor
 * screen.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.online.extractor.MediaExtractorFragment
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor

/**
 * Following author click handler for navigate(mediaExtractorFragment).
 */
class FollowingAuthorClickHandler(
    private val receiver: HomeFragment
) : (AuthorDescriptor) -> Unit {
    override fun invoke(descriptor: AuthorDescriptor) {
        // The bundle is built from the clicked author's descriptor.
        receiver.navigate(
            R.id.action_homeFragment_to_mediaExtractorFragment,
            MediaExtractorFragment.authorBundle(descriptor)
        )
    }
}
