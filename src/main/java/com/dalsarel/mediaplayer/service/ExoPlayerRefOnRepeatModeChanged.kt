package com.dalsarel.mediaplayer.service

import com.dalsarel.mediaplayer.service.enum_.RepeatMode

/**
 * Republishes the repeat mode so observers of repeatMode see changes.
 */
internal suspend fun ExoPlayerRef.onRepeatModeChanged(newMode: RepeatMode) {
    repeatMode.emit(newMode)
}
