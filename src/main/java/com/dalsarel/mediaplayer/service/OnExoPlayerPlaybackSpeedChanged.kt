package com.dalsarel.mediaplayer.service

import android.content.Intent

import com.dalsarel.mediaplayer.service.enum_.Event

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun MediaPlayerService.onExoPlayerPlaybackSpeedChanged(playbackSpeed: Float?) {
    // A null speed sends nothing; otherwise the speed goes out as a float extra on the main
    // dispatcher.
    playbackSpeed?.let {
        Intent("com.example.mediaplayer.receiverAction").apply {
            putExtra("com.example.mediaplayer.receiverAction", Event.PLAYBACK_SPEED_CHANGE.name)
            putExtra("extra_playback_speed", it)
        }.also {
            scope.launch(Dispatchers.Main) { sendBroadcastIntent(it) }
        }
    }
}
