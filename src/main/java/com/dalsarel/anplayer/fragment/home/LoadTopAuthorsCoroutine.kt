/*
 * Loads the extractor's top authors and emits them into the view model's featuredAuthors.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.media.AnMediaExtractor

internal class LoadTopAuthorsCoroutine(
        private val viewModel: HomeFragmentViewModel,
        private val exceptionCollector: HomeFragmentViewModel.ErrorHolder,
        private val mediaExtractor: AnMediaExtractor
) {

    suspend operator fun invoke() {
        // On failure, the exception goes to the error holder and an empty list is emitted instead,
        // so collectors still receive a value.
        viewModel.featuredAuthors.emit(runCatching { mediaExtractor.getTopAuthors() }
                .onFailure(exceptionCollector.errors::add)
                .getOrElse { listOf() })
    }
}
