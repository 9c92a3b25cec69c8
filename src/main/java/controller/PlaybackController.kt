/*
 * Declares one callback for each kind of player event. Most carry the event's value, such as
 * position, progress, repeat mode, audio session id, shuffle flag, a nullable timer, current or
 * removed media, or speed. Play, pause, start, stop and the two flag callbacks carry no value.
 */
package controller

import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.enum_.RepeatMode
import com.dalsarel.mediaplayer.service.model.Progress

/** Receives the media player service's events, one call per Event (see PlaybackIntentHandler). */
interface PlaybackController {
    fun onBubbleButtonPosition(x: Int, y: Int)
    fun onFlagDisabled()
    fun onFlagEnabled()
    fun onPlay()
    fun onProgress(progress: Progress)
    fun onRepeatMode(repeatMode: RepeatMode)
    fun onPause()
    fun onStart()
    fun onStop()
    fun onAudioSessionId(audioSessionId: Int)
    fun onShuffle(shuffle: Boolean)
    fun onTimer(timer: Long?)
    fun onCurrentMedia(media: DbMedia)
    fun onMediaRemoved(media: DbMedia)
    fun onPlaybackSpeed(speed: Float)
}
