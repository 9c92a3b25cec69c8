package com.dalsarel.anplayer.fragment.home

import android.view.View
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the top authors from the view model and updates the authors list view.
 */
suspend fun HomeFragment.collectTopAuthors() {
    // collectLatest drops unfinished handling of an older list when a newer one arrives. A null
    // binding means that emission is skipped.
    viewModel.featuredAuthors.collectLatest { authors ->
        binding?.let { binding ->
            binding.lvOnlineTopAuthors.visibility =
                if (authors.isEmpty()) View.GONE else View.VISIBLE
            // An empty list hides the view but is still submitted, so stale items are cleared.
            binding.lvOnlineTopAuthors.submitList(authors)
        }
    }
}
