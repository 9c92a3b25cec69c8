/*
 * Loads streams in the dialog's coroutine, converts them to options and hands the list to a
 * callback on the main thread.
 */
package com.dalsarel.anplayer.helper

import com.dalsarel.anplayer.dialog.MultiTabSelectionDialog
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.media.extractor.model.Stream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import options.StreamOption

internal class StreamPageLauncher(
    private val dialog: MultiTabSelectionDialog,
    private val streamSelectorDialog: MediaStreamHelper.StreamSelectorDialog,
    private val noneOption: StreamOption,
    private val streams: suspend () -> List<Stream>,
) {
    operator fun invoke(
        showOptions: (List<StreamOption>) -> Unit,
    ) {
        dialog.launch {
            // A failed load is logged and treated as no streams, so showOptions still runs, with
            // an empty list.
            runCatching { streams() }
                .onFailure(AnLogger::logError)
                .getOrDefault(emptyList<Stream>())
                .let { streamSelectorDialog.toStreamOptions(it).awaitAll().filterNotNull().toMutableList() }
                // The "none" entry is only offered when there is something to choose from
                .also { if (it.isNotEmpty()) it.add(0, noneOption) }
                .run {
                    // This hop puts showOptions on the main thread, whatever dispatcher
                    // dialog.launch uses.
                    withContext(Dispatchers.Main) {
                        showOptions(this@run)
                    }
                }
        }
    }
}
