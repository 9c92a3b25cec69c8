/*
 * Opens a stream selector dialog for a media item on the main thread and returns the dialog's
 * selection result.
 */
package com.dalsarel.anplayer.fragment.player.video

import com.dalsarel.media_manager.model.AnMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VideoPlayerFragment.selectStreams(
    media: AnMedia,
    streams: VideoPlayerFragmentViewModel.AllStreams,
) = withContext(Dispatchers.Main) {
    // requireContext throws if the fragment is not attached, so this must run while the fragment
    // is attached.
    VideoPlayerFragment.StreamSelectorDialog(requireContext(), childFragmentManager)
        .select(media.name, streams)
}
