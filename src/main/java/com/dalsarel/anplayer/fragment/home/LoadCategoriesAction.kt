/*
 * Fetches categories from the media extractor and emits them on the model's categories flow; on
 * failure, the error goes into the shared ErrorHolder and an empty list is emitted instead.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.media.AnMediaExtractor

internal class LoadCategoriesAction(
    private val model: HomeFragmentViewModel,
    private val errors: HomeFragmentViewModel.ErrorHolder,
    private val mediaExtractor: AnMediaExtractor,
) {
    suspend fun run() {
        val flow = model.categories
        val value = runCatching {
            mediaExtractor.getCategories()
        }.onFailure {
            errors.errors.add(it)
        }.getOrElse { emptyList() }

        flow.emit(value)
    }
}
