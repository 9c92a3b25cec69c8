package com.dalsarel.mediaplayer.service

import android.content.Intent
import com.dalsarel.mediaplayer.service.enum_.Action
import com.dalsarel.mediaplayer.service.enum_.Event

// Starts the service if requested, then dispatches the action received in onStartCommand.
internal suspend fun MediaPlayerService.runStartCommandAction(
    startService: Boolean,
    intent: Intent,
    action: Action?,
) {
    if (startService) {
        startServiceAndPlay(intent, action == Action.PLAY)
        active = true

        sendBroadcast(Event.SERVICE_START)
    }
    when (action) {
        Action.PLAY -> {
            // When startService is true, the block above already started playback, so PLAY only
            // starts it here if that did not happen.
            if (!startService) {
                startServiceAndPlay(intent, action == Action.PLAY)
            }
        }

        Action.PREVIOUS -> seekToPrevious()
        Action.NEXT -> seekToNext()
        Action.REMOVE -> {
            val removedMediaId = intent.getLongExtra("extra_removed_media_id", -1)
            // A value of -1 means the extra was absent, so no media is removed.
            if (removedMediaId != -1L) {
                exoPlayerRef.removeMedia(removedMediaId)
            }
        }

        Action.STOP -> {
            // The foreground state and its notification are dropped before the service stops
            // itself.
            stopForeground(true)
            stopSelf()
        }

        Action.SHUFFLE -> setShuffle(intent)

        Action.REPEAT -> setRepeatMode(intent)

        Action.UPDATE_BUBBLE -> updateBubble(intent)

        Action.SPEED -> setPlaybackSpeed(intent)

        Action.TIMER -> setTimer(intent)

        Action.TOGGLE_PLAY_PAUSE -> togglePlayback()

        Action.SEEK_TO -> {
            // Without this check a missing extra would read as 0 and seek to the start.
            if (intent.hasExtra("extra_seek")) {
                val seek = intent.getLongExtra("extra_seek", 0)
                exoPlayerRef.seekTo(seek)
            }
        }

        Action.PAUSE -> exoPlayerRef.pause()

        Action.RESUME -> exoPlayerRef.play()

        else -> Unit
    }
}
