/*
 * Relays each non-null search text to the view model's autocomplete query flow and drops nulls.
 */
package com.dalsarel.anplayer.fragment.home

import kotlinx.coroutines.flow.FlowCollector

internal class SearchCollector(private val model: HomeFragmentViewModel) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value != null) {
            model.autoCompleteQueries.emit(value)
        }
    }
}
