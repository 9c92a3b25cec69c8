package com.dalsarel.mediaplayer.service

import com.dalsarel.mediaplayer.service.enum_.Event

/**
 * A null flag sends no event and leaves the widget unchanged.
 */
internal fun MediaPlayerService.onExoPlayerIsPlaying(isPlaying: Boolean?) {
    isPlaying?.let {
        val state = if (it) Event.RESUME else Event.PAUSE
        sendBroadcast(state)

        updateAudioWidget()
    }
}
