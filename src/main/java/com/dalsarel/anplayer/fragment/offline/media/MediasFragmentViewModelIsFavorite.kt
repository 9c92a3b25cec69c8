/*
 * Asks the DAO whether a media is a favorite, and returns false on a logged error or a null
 * answer.
 */
package com.dalsarel.anplayer.fragment.offline.media

import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.media_manager.model.AnMedia

internal suspend fun MediasFragmentViewModel.isFavorite(
    media: AnMedia
): Boolean {
    val result = runCatching {
        mediaDao.isFavorite(media)
    }.onFailure {
        AnLogger.logError(it)
    }.getOrNull() ?: false

    return result
}
