/*
 * Turns each autocomplete query from the core into suggestions: the current extractor builds an
 * autocomplete extractor, and its first result is submitted back.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import kotlinx.coroutines.flow.collectLatest

suspend fun HomeFragmentViewModel.collectQueryForAutoCompletions() = AnCoreManager.autoCompletionQueries.collectLatest { query ->
    try {
        // A null query, or no current extractor, skips the emission; a newer query cancels a
        // lookup still running.
        currentExtractor.value?.getAutoCompleteExtractor(query ?: return@collectLatest)?.next()?.let {
            AnCoreManager.submitAutoCompletions(it)
        }
    } catch (e: Throwable) {
        AnLogger.logError(e)
    }
}
