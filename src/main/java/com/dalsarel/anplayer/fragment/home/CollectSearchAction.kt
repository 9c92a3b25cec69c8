/*
 * Feeds each autocompletion request from AnCoreManager into a SearchCollector for the model; run
 * suspends while collecting.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.manager.AnCoreManager

internal class CollectSearchAction(private val model: HomeFragmentViewModel) {
    suspend fun run() {
        AnCoreManager.autoCompletionRequests.collect(SearchCollector(model))
    }
}
