/*
 * Starts five home-screen loaders as sibling coroutines in the caller's scope, all writing
 * failures into the same ErrorHolder; run returns right after launching, so the caller's scope
 * must wait for them.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.media.AnMediaExtractor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoadContentScopeAction(
    private val model: HomeFragmentViewModel,
    private val errors: HomeFragmentViewModel.ErrorHolder,
    private val mediaExtractor: AnMediaExtractor,
) {
    fun run(scope: CoroutineScope) {
        with(scope) {
            launch { model.loadCategories(errors, mediaExtractor) }
            launch { model.loadTopAuthors(errors, mediaExtractor) }
            launch { model.loadHomeFeeds(errors, mediaExtractor) }
            launch { model.loadFollowingAuthors(errors, mediaExtractor) }
            launch { model.loadSubscribedVideos(errors, mediaExtractor) }
        }
    }
}
