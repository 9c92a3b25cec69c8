/*
 * Loads subtitles in the dialog's coroutine, maps each to a StreamOption and passes the list to a
 * callback on the main thread.
 */
package com.dalsarel.anplayer.helper

import com.dalsarel.anplayer.dialog.MultiTabSelectionDialog
import com.dalsarel.anplayer.manager.AnLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import options.StreamOption

internal class SubtitlesPageLauncher(
    private val dialog: MultiTabSelectionDialog,
    private val streams: MediaStreamHelper.AllStreams,
) {
    operator fun invoke(
        showOptions: (List<StreamOption>) -> Unit,
    ) {
        dialog.launch {
            // Failures are logged and give an empty list, so showOptions is still called; unlike
            // streams, no none entry is prepended.
            runCatching { streams.subtitles() }
                .onFailure(AnLogger::logError)
                .getOrDefault(emptyList())
                .map { StreamOption(it.displayLanguageName, it.extension, false, it) }
                .run {
                    withContext(Dispatchers.Main) {
                        showOptions(this@run)
                    }
                }
        }
    }
}
