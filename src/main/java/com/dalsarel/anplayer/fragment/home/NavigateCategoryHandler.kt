/*
 * Opens the extractor screen for the clicked category, passing null as the first argument.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.media.extractor.model.Category

/**
 * Category click handler for navigatePageOnline.
 */
class NavigateCategoryHandler(
    private val receiver: HomeFragment
) : (Category) -> Unit {
    override fun invoke(category: Category) {
        receiver.navigateToExtractor(null, category)
    }
}
