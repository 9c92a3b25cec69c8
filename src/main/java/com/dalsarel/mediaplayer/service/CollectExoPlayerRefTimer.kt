package com.dalsarel.mediaplayer.service

import com.dalsarel.mediaplayer.service.enum_.Event

@JvmSynthetic
internal suspend fun MediaPlayerService.collectExoPlayerRefTimer(timeLeft: Long?) {
    // Broadcasts even when the time left is null, with no null check.
    sendBroadcast(Event.TIMER_CHANGE) { putExtra("extra_timer", timeLeft) }
}
