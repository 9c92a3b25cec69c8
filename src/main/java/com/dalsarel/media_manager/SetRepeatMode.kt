/*
 * Converts a player RepeatMode into the manager's own AnRepeatMode and stores it in the manager's
 * repeatMode value.
 */
package com.dalsarel.media_manager

import com.dalsarel.media_manager.AnMediaPlayerManager.AnRepeatMode
import com.dalsarel.mediaplayer.MediaPlayerManager.RepeatMode

class SetRepeatMode(private val mode: RepeatMode) {
    fun invoke() {
        // Each mode maps to the AnRepeatMode of the same name.
        AnMediaPlayerManager.repeatMode.value = when (mode) {
            RepeatMode.OFF -> AnRepeatMode.OFF
            RepeatMode.ONE -> AnRepeatMode.ONE
            RepeatMode.ALL -> AnRepeatMode.ALL
        }
    }
}
