/*
 * Feeds each mediaTracks emission into lvOnlineSubscribed, hiding the view when the list is empty
 * and skipping updates while binding is null.
 */
package com.dalsarel.anplayer.fragment.home

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.collectSubscribedVideos() {
    viewModel.mediaTracks
        .collectLatest { media ->
            binding?.apply {
                lvOnlineSubscribed.isVisible = media.isNotEmpty()
                lvOnlineSubscribed.submitList(media)
            }
        }
}
