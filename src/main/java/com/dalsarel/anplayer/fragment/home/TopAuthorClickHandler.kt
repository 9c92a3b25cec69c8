/*
 * Handles a click on a top author by navigating from the home screen to the media extractor
 * screen.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.online.extractor.MediaExtractorFragment
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor

/**
 * Top author click handler for navigate(mediaExtractorFragment).
 */
class TopAuthorClickHandler(
    private val receiver: HomeFragment
) : (AuthorDescriptor) -> Unit {
    override fun invoke(descriptor: AuthorDescriptor) {
        // The destination and bundle are the same as for a followed author, so both lists lead to
        // one screen.
        receiver.navigate(
            R.id.action_homeFragment_to_mediaExtractorFragment,
            MediaExtractorFragment.authorBundle(descriptor)
        )
    }
}
