/*
 * Wraps the app-start media-change action as a callback taking a Uri.
 */
package com.dalsarel.media_manager

import android.net.Uri

private object AnMediaPlayerManagerBind1 : (Uri) -> Unit {
    /**
     * The Uri is ignored, so every call triggers the same start action.
     */
    override fun invoke(it: Uri) {
        AnMediaPlayerManager.onMediaChangeStartApp()
    }
}
