/*
 * Follows the core's extractor flow and reloads the home view model only when the extractor
 * actually changed.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.manager.AnCoreManager
import kotlinx.coroutines.flow.collectLatest

suspend fun HomeFragmentViewModel.collectMediaExtractor() = AnCoreManager.extractor.collectLatest { extractor ->
    if (currentExtractor.value != extractor) {
        load(extractor)
    }
}
