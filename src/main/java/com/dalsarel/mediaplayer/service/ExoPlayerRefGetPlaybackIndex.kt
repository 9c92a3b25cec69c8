package com.dalsarel.mediaplayer.service

import com.dalsarel.mediaplayer.service.database.entity.DbMedia

// Index of the queued item whose tag matches the given media, or -1 when none does.
internal fun ExoPlayerRef.getPlaybackIndex(mediaToPlay: DbMedia?): Int {
    mediaToPlay?.let {
        val size = player.value.F()
        for (i in 0 until size) {
            val item = player.value.q(i)
            // Items without a DbMedia tag are skipped, never matched.
            val mediaItem = item.y?.g as DbMedia?
            if (mediaItem != null) {
                // Both id and stream must match; same id, different stream differs.
                if (mediaItem.id == mediaToPlay.id && mediaItem.stream == mediaToPlay.stream) {
                    return i
                }
            }
        }
    }

    // Null input or no match both yield -1.
    return -1
}
