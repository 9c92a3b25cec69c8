/*
 * Fetches the next home feed batch into model.mediaDescriptors; on failure nothing is emitted,
 * unlike the account loaders, which emit an empty list.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.media.AnMediaExtractor

internal suspend fun loadHomeFeeds(
    exceptionCollector: HomeFragmentViewModel.ErrorHolder,
    mediaExtractor: AnMediaExtractor,
    model: HomeFragmentViewModel,
) =
    try {
        mediaExtractor.getFeedExtractor().next().let {
            // Emitting sits inside the try, so its failures are collected too.
            model.mediaDescriptors.emit(it)
        }
    } catch (e: Throwable) {
        // collect the error instead of rethrowing it
        exceptionCollector.errors.add(e)
    }
