package com.dalsarel.anplayer.manager

/**
 * A null query clears the search, so the suggestion request is sent and then a refresh is
 * requested.
 */
public suspend fun AnCoreManager.search(query: String?) {
    autoCompletionRequests.emit(query)

    if (query == null) {
        refreshRequests.emit(Unit)
    }
}
