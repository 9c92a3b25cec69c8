/*
 * Deletes a media by removing it from the player manager and then from the database, and always
 * reloads the list afterward.
 */
package com.dalsarel.anplayer.fragment.offline.media

import android.app.Activity
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.model.AnMedia

internal suspend fun MediasFragmentViewModel.delete(
    it: AnMedia,
    context: Activity
) {
    // If the player removal throws, the database delete is skipped, and the error is only logged.
    runCatching {
        AnMediaPlayerManager.removeMedia(it.mediaId)
        mediaDao.deleteMedia(context, it)
    }.onFailure {
        AnLogger.logError(it)
    }

    reloadData()
}
