/*
 * Starts the video player fragment's event handling by launching one coroutine per event stream in
 * the given scope, so the collectors run side by side and are all cancelled together with that
 * scope.
 */
package com.dalsarel.anplayer.fragment.player.video

import androidx.appcompat.app.AlertDialog
import com.dalsarel.anplayer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment.Collectors.collectPlayOnFloatWindow
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment.Collectors.collectPlayingVideo
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment.Collectors.collectQuality
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment.Collectors.collectResize
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment.Companion.cast

fun CoroutineScope.collectEvents(self: VideoPlayerFragment) {

    launch { collectPlayingVideo(self) }

    launch { collectResize(self) }

    // collectLatest cancels an unfinished cast call when a newer cast event arrives.
    launch { self.viewModel().castEvents.collectLatest { self.cast(it) } }

    launch { collectQuality(self) }

    launch { collectPlayOnFloatWindow(self) }

    launch {
        // Each cast-start event shows a dialog with the link summary and the event's uri on a new
        // line; requireActivity throws if the fragment is detached.
        self.viewModel().castStartedEvents.collectLatest {
            AlertDialog.Builder(self.requireActivity())
                .setTitle(self.getString(R.string.an_title_cast))
                .setMessage(
                    self.getString(R.string.an_summary_cast_video_link) + "\n" + it.uri,
                ).show()
        }
    }
}
