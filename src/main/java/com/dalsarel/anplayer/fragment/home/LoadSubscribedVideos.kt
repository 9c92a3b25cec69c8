/*
 * Fetches the next batch of subscribed tracks and emits it to model.mediaTracks, emitting an empty
 * list instead when fetching fails.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.exception.NotAuthenticatedServiceException

internal suspend fun loadSubscribedVideos(
    model: HomeFragmentViewModel,
    exceptionCollector: HomeFragmentViewModel.ErrorHolder,
    mediaExtractor: AnMediaExtractor,
) =
    model.mediaTracks.emit(
        try {
            mediaExtractor
                .getAccountExtractor()
                .getSubscribedTracksExtractor()
                .next()
        } catch (e: NotAuthenticatedServiceException) {
            // A service that needs sign-in just shows no tracks; only the other failures below are
            // recorded as errors.
            emptyList()
        } catch (e: Throwable) {
            exceptionCollector.errors.add(e)
            emptyList()
        },
    )
