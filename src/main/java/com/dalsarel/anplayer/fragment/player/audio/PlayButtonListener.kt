/*
 * Sends a toggle action to the playback service when the play button is clicked, with the current
 * media and playback settings attached to the intent.
 */
package com.dalsarel.anplayer.fragment.player.audio

import android.view.View
import androidx.core.content.ContextCompat
import com.dalsarel.mediaplayer.mediaContext
import com.dalsarel.mediaplayer.service.database.Database
import com.dalsarel.mediaplayer.service.enum_.Action
import intents.PlaybackIntents
import playback.PlaybackNotifier

class PlayButtonListener(
    private val fragment: AudioPlayerFragment
) : (View) -> Unit {
    override fun invoke(p1: View) {
        val intent = PlaybackIntents.createIntent(Action.TOGGLE)
        val media = PlaybackNotifier.currentMedia
        val repeatMode = PlaybackIntents.getRepeatMode(intent)
        val shuffleMode = PlaybackIntents.getShuffleMode(intent)
        val sleepTimer = PlaybackIntents.getSleepTimer(intent)
        val playbackSpeed = PlaybackIntents.getPlaybackSpeed(intent)
        val floatingPlaying = PlaybackNotifier.isFloatingEnabled

        media?.also { PlaybackIntents.putMedia(intent, it) }
        PlaybackIntents.putRepeatMode(intent, repeatMode)
        PlaybackIntents.putShuffleMode(intent, shuffleMode)
        PlaybackIntents.putSleepTimer(intent, sleepTimer)
        PlaybackIntents.putPlaybackSpeed(intent, playbackSpeed)
        PlaybackNotifier.putFloatingPlaying(intent, floatingPlaying)

        // This put runs after the notifier's media was added, so when both are non-null the
        // database's media is the last one put on the intent.
        Database.currentPlayingMedia()?.also { PlaybackIntents.putMedia(intent, it) }

        // On newer Android versions this starts the service as a foreground service, which must
        // then promote itself to the foreground soon after starting.
        ContextCompat.startForegroundService(mediaContext, intent)
    }
}
