/*
 * Plays this URI through AnMediaPlayerManager, suspending until playUri returns.
 */
package com.dalsarel.anplayer

import android.net.Uri
import com.dalsarel.media_manager.AnMediaPlayerManager

internal suspend fun Uri.handleIntent() {
    AnMediaPlayerManager.playUri(this)
}
