/*
 * Runs search for each autocomplete query the view model emits.
 */
package com.dalsarel.anplayer.fragment.home

import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.collectSearch() {
    viewModel.autoCompleteQueries
        .collectLatest { query -> search(query) }
}
