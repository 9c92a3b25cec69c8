package com.dalsarel.anplayer.fragment.player.video

import androidx.fragment.app.FragmentManager
import com.dalsarel.anplayer.dialog.MultiTabSelectionDialog
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.exohelper.ExoStream
import com.dalsarel.exohelper.ExoSubtitle
import com.dalsarel.suspend.dialogs.showAwaitResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import options.StreamOption

class VideoPlayerFragment {

    private class StreamSelectorDialog(
        private val fragmentManager: FragmentManager,
    ) {

        /**
         * Returns a deferred loader: streams are fetched only when the page invokes it with its
         * showOptions callback.
         */
        private fun MultiTabSelectionDialog.createStreamPage(
            noneOption: StreamOption,
            streams: () -> List<ExoStream>,
        ): ((List<StreamOption>) -> Unit) -> Unit = { showOptions ->
            launch {
                // A failing stream provider is logged and treated as an empty list, so the page
                // still renders instead of the error escaping the launched coroutine.
                runCatching(streams)
                    .onFailure(AnLogger::logError)
                    .getOrDefault(emptyList())
                    .toStreamOptions()
                    // The "none" entry is only offered when there is something to choose from
                    .apply { if (isNotEmpty()) add(0, noneOption) }
                    .also {
                        // showOptions touches the dialog UI, so it is called on the main thread
                        // even though loading ran on the launch dispatcher.
                        withContext(Dispatchers.Main) { showOptions(it) }
                    }
            }
        }

        private fun MultiTabSelectionDialog.createStreamPages(
            subtitles: (() -> List<ExoSubtitle>)?,
        ): (((List<StreamOption>) -> Unit) -> Unit)? {
            // Null subtitles yields a null page, so no subtitles tab is created; unlike streams,
            // no "none" entry is prepended.
            val subtitlesPage = subtitles?.let { subs ->
                { showOptions: (List<StreamOption>) -> Unit ->
                    launch {
                        runCatching(subs)
                            .onFailure(AnLogger::logError)
                            .getOrDefault(emptyList())
                            .map {
                                StreamOption(it.language, it.mime, false, it)
                            }
                            .also { withContext(Dispatchers.Main) { showOptions(it) } }
                    }
                }
            }
            return subtitlesPage
        }

        private suspend fun show(dialog: MultiTabSelectionDialog): Any? {
            // showAwaitResult attaches a fragment, which must happen on the main thread; the
            // caller may be on any dispatcher.
            val result = withContext(Dispatchers.Main) {
                dialog.showAwaitResult(
                    fragmentManager = fragmentManager,
                    tag = "video_player_dialog_streams",
                )
            }
            return result
        }
    }
}
