/*
 * Starts one coroutine per view model stream in the given scope, so every collector is cancelled
 * together with that scope. List streams show or hide their list and submit the new items. The
 * loading flag shows or hides the online container.
 */
package com.dalsarel.anplayer.fragment.home

import androidx.core.view.isVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal fun HomeFragment.collectEvents(scope: CoroutineScope) {
    viewModel.run {
        scope.launch {
            pluginExtractors.collectLatest { extractors ->
                binding?.apply {
                    // An empty list hides its view rather than leaving a blank area.
                    lvExtractors.isVisible = extractors.isNotEmpty()
                    lvExtractors.submitList(extractors)
                }
            }
        }

        scope.launch {
            categories.collectLatest { categories ->
                binding?.apply {
                    lvOnlineCategories.isVisible = categories.isNotEmpty()
                    lvOnlineCategories.submitList(categories)
                }
            }
        }

        // Each helper runs in its own launch, so a collector that suspends does not hold up the
        // others.
        scope.launch { collectFeeds() }

        scope.launch { collectSubscribedAuthors() }

        scope.launch { collectTopAuthors() }

        scope.launch { collectSubscribedVideos() }

        scope.launch {
            isLoading.collectLatest {
                binding?.apply { llContainerOnline.isVisible = it }
            }
        }

        scope.launch { collectPages() }

        scope.launch { collectSearch() }
    }
}
