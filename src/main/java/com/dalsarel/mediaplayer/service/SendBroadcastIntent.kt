package com.dalsarel.mediaplayer.service

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MediaPlayerService.sendBroadcastIntent(intent: Intent) {
    // The broadcast is sent on the main thread whatever dispatcher the caller uses.
    withContext(Dispatchers.Main) {
        sendBroadcast(intent)
    }
}
