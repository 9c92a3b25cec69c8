/*
 * Pushes each emitted media descriptor list into the trending list, hiding that view whenever the
 * list is empty.
 */
package com.dalsarel.anplayer.fragment.home

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.collectFeeds() {
    viewModel.mediaDescriptors
        .collectLatest { media ->
            binding?.apply {
                lvOnlineTrending.isVisible = media.isNotEmpty()
                lvOnlineTrending.submitList(media)
            }
        }
}
