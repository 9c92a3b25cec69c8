package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.manager.AnCoreManager
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshCollector(private val model: HomeFragmentViewModel) : FlowCollector<AnCoreManager.ConsumeCounter> {
    /**
     * This returns without waiting for the refresh, so the flow is not held up by it.
     */
    override suspend fun emit(value: AnCoreManager.ConsumeCounter) {
        // refresh launches its own coroutine in the view model scope
        model.refresh(value)
    }
}
