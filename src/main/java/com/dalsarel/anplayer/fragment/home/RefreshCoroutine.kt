/*
 * Reloads the home data for the currently selected extractor, then marks one refresh request as
 * consumed.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.manager.AnCoreManager

internal class RefreshCoroutine(
    private val viewModel: HomeFragmentViewModel,
    private val refreshSubscriber: AnCoreManager.ConsumeCounter
) {
    suspend operator fun invoke() {
        viewModel.load(viewModel.currentExtractor.value)
        refreshSubscriber.consume()
    }
}
