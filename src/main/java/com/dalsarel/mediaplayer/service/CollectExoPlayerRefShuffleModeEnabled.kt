package com.dalsarel.mediaplayer.service

import com.dalsarel.mediaplayer.service.enum_.Event

@JvmSynthetic
internal suspend fun MediaPlayerService.collectExoPlayerRefShuffleModeEnabled(shuffleEnabled: Boolean?) {
    // A null value sends no broadcast, unlike the timer.
    shuffleEnabled?.let {
        sendBroadcast(Event.SHUFFLE_CHANGE) { putExtra("extra_shuffle", it) }
    }
}
