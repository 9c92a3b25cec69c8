package com.dalsarel.mediaplayer.service

import android.content.Intent

import com.dalsarel.mediaplayer.service.enum_.Event

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A null session id sends nothing.
 */
internal fun MediaPlayerService.onExoPlayerAudioSessionId(sessionId: Int?) {
    sessionId?.let {
        // The action string is also used as the extra key carrying the event name; receivers must
        // read both under that one string.
        Intent("com.example.mediaplayer.receiverAction").apply {
            putExtra("com.example.mediaplayer.receiverAction", Event.SESSION_ID.name)
            putExtra("extra_audio_session_id", it)
        }.also {
            // The broadcast is sent on the main dispatcher, whatever thread reported the change.
            scope.launch(Dispatchers.Main) { sendBroadcastIntent(it) }
        }
    }
}
