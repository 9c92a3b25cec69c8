/*
 * Fetches the next batch of followed authors and emits it to model.authors, emitting an empty list
 * instead when fetching fails.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.exception.NotAuthenticatedServiceException

internal suspend fun loadFollowingAuthors(
    model: HomeFragmentViewModel,
    exceptionCollector: HomeFragmentViewModel.ErrorHolder,
    mediaExtractor: AnMediaExtractor,
) =
    model.authors.emit(
        try {
            mediaExtractor
                .getAccountExtractor()
                .getFollowingExtractor()
                .next()
        } catch (e: NotAuthenticatedServiceException) {
            // Not being signed in yields an empty list without recording an error, unlike the
            // other failures below.
            emptyList()
        } catch (e: Throwable) {
            exceptionCollector.errors.add(e)
            emptyList()
        },
    )
