package com.dalsarel.mediaplayer.service

import com.google.android.exoplayer2.C
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExoPlayerRef.removeMedia(mediaId: Long) = withContext(Dispatchers.Main) {
    var lastMedia: DbMedia? = null
    // Every item's tag must be a DbMedia, or the cast throws. When a match exists, the search
    // stops there, leaving lastMedia as the matched item.
    val mediaIndex = (0 until player.mediaItemCount).firstOrNull {
        val media = player.getMediaItemAt(it).localConfiguration?.tag as DbMedia
        lastMedia = media
        media.id == mediaId
    } ?: C.INDEX_UNSET

    val mediaToRemove = lastMedia
    // An unknown id leaves the playlist unchanged and emits nothing.
    if (mediaIndex != C.INDEX_UNSET && mediaToRemove != null) {
        player.removeMediaItem(mediaIndex)
        currentMedia.emit(mediaToRemove)
    }
}
