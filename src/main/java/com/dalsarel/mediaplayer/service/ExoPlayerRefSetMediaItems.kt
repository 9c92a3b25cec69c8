package com.dalsarel.mediaplayer.service

import com.google.android.exoplayer2.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExoPlayerRef.setMediaItems(mediaItems: List<MediaItem>) {
    withContext(Dispatchers.Main) {
        with(player) {
            setMediaItems(mediaItems)
            // Preparing right after replacing the list makes the new items ready to load.
            prepare()
        }
    }
}
