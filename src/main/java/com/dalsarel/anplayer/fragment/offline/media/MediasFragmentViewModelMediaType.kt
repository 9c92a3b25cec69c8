/*
 * Only reloads the view model's data.
 */
package com.dalsarel.anplayer.fragment.offline.media

internal suspend fun MediasFragmentViewModel.mediaType() {
    reloadData()
}
