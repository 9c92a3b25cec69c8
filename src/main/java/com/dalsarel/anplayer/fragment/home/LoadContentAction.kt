/*
 * Runs one home-content load by starting every loader concurrently through LoadContentScopeAction
 * and waiting for all of them, bracketed by two isLoading emissions. Errors that escape the scope
 * are logged at once. Errors the loaders collected are logged afterwards, filtered by type.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.media.AnMediaExtractor
import com.dalsarel.anplayer.plugin.media.extractor.exception.NotAuthenticatedServiceException
import com.dalsarel.anplayer.plugin.media.extractor.exception.NotImplementedExtractorException
import com.dalsarel.anplayer.plugin.media.extractor.exception.UserInputNeededException

import kotlinx.coroutines.coroutineScope

internal class LoadContentAction(
    private val model: HomeFragmentViewModel,
    private val mediaExtractor: AnMediaExtractor
) {
    suspend operator fun invoke() {
        model.isLoading.emit(false)

        // A new holder for each call is shared by all launched loaders, so errors from an earlier
        // load are not logged again.
        val errors = HomeFragmentViewModel.ErrorHolder()
        runCatching {
            // coroutineScope returns only after every launched loader ends; if one throws, its
            // siblings are cancelled and the exception reaches onFailure.
            coroutineScope { LoadContentScopeAction(model, errors, mediaExtractor).run(this) }
        }.onFailure {
            AnLogger.logError(it)
        }

        // Authentication and user-input errors are logged only once each
        var authExceptionLogged = false
        var userInteractionExceptionLogged = false
        // For example, three NotAuthenticatedServiceException entries give one log line.
        errors.errors.forEach { error ->
            when (error) {
                is NotAuthenticatedServiceException -> {
                    if (!authExceptionLogged) {
                        authExceptionLogged = true

                        AnLogger.logError(error)
                    }
                }

                is UserInputNeededException -> {
                    if (!userInteractionExceptionLogged) {
                        userInteractionExceptionLogged = true

                        AnLogger.logError(error)
                    }
                }

                // Other types are logged each time; NotImplementedExtractorException matches no
                // branch and is dropped.
                !is NotImplementedExtractorException -> {
                    AnLogger.logError(error)
                }
            }
        }

        model.isLoading.emit(true)
    }
}
