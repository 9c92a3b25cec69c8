package com.dalsarel.mediaplayer.service

import com.dalsarel.mediaplayer.service.enum_.Event
import com.dalsarel.mediaplayer.service.enum_.RepeatMode

@JvmSynthetic
internal suspend fun MediaPlayerService.collectExoPlayerRefRepeatMode(repeatMode: RepeatMode?) {
    // A null repeat mode sends no broadcast; the extra carries the enum name.
    repeatMode?.let {
        sendBroadcast(Event.REPEAT_MODE_CHANGE) { putExtra("extra_repeat", it.name) }
    }
}
