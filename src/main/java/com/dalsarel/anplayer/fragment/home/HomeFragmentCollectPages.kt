/*
 * Shows each emitted page list in lvPages, hiding the view when it is empty; nothing happens while
 * binding is null.
 */
package com.dalsarel.anplayer.fragment.home

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.collectPages() {
    viewModel.pages
        .collectLatest { pages ->
            binding?.apply {
                lvPages.isVisible = pages.isNotEmpty()
                lvPages.submitList(pages)
            }
        }
}
