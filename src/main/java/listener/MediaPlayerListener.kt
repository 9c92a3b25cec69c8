package listener

import com.dalsarel.mediaplayer.MediaPlayerManager
import com.dalsarel.mediaplayer.model.Media
import com.dalsarel.mediaplayer.model.Progress

/** The app's side of the player events, fanned out by MediaPlayerManager to each listener. */
interface MediaPlayerListener {
    /**
     * No member has a default body, so an implementation must handle every event, including ones
     * it ignores.
     */
    fun open(audioSessionId: Int)
    fun locationChanged(x: Int, y: Int)
    fun close()
    fun showButton()
    fun removeButton()
    fun serviceCreated()
    fun playing()
    fun mediaChanged(media: Media)
    fun progressChanged(progress: Progress)
    fun paused()
    fun speedChanged(speed: Float)
    fun shuffleChanged(isEnabled: Boolean)
    fun repeatModeChanged(mode: MediaPlayerManager.RepeatMode)
    fun timerRemaining(remaining: Long?)
}
