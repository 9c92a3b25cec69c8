/*
 * Shows each emitted subscribed-author list in lvOnlineAuthors, hiding the view when it is empty
 * and skipping updates while binding is null.
 */
package com.dalsarel.anplayer.fragment.home

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.collectSubscribedAuthors() {
    viewModel.authors
        .collectLatest { root ->
            binding?.apply {
                lvOnlineAuthors.isVisible = root.isNotEmpty()
                lvOnlineAuthors.submitList(root)
            }
        }
}
