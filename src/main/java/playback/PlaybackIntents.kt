/*
 * Builds start intents for the media player service and reads and writes the extras of its
 * commands and events, each under a fixed string key. Every put method has a get counterpart that
 * reads the same key. createIntent copies the stored preference through those put methods, so a
 * command always carries repeat, shuffle, timer and speed. Enum values travel as their names and
 * are parsed back with valueOf.
 */
package playback

import android.content.Intent
import com.dalsarel.mediaplayer.getMediaContext
import com.dalsarel.mediaplayer.service.MediaPlayerService
import com.dalsarel.mediaplayer.service.database.Database
import com.dalsarel.mediaplayer.service.database.entity.DbMedia
import com.dalsarel.mediaplayer.service.enum_.Action
import com.dalsarel.mediaplayer.service.enum_.Event
import com.dalsarel.mediaplayer.service.enum_.RepeatMode

/** Writes the service's command intents and reads its command and event extras. */
object PlaybackIntents {
    /** A command for MediaPlayerService carrying the stored repeat, shuffle, timer and speed. */
    fun createIntent(action: Action): Intent {
        // Missing preference values fall back as follows: shuffle to false, speed to 1, and repeat
        // mode and timer to null.
        val preference = Database.getPreference()
        val intent = Intent(getMediaContext(), MediaPlayerService::class.java)
            .putExtra("com.dalsarel.mediaplayer.action", action.name)
        putRepeatMode(intent, preference.repeatMode?.let { RepeatMode.valueOf(it) })
        putShuffle(intent, preference.shuffle == true)
        putTimer(intent, preference.timer)
        putPlaybackSpeed(intent, preference.playbackSpeed ?: 1f)
        return intent
    }

    /**
     * A missing extra gives null; a name with no Event constant throws IllegalArgumentException.
     */
    fun getEvent(intent: Intent): Event? =
        intent.getStringExtra("com.dalsarel.mediaplayer.receiverAction")?.let { Event.valueOf(it) }

    /**
     * Both coordinates default to 0 when absent.
     */
    fun getBubblePosition(intent: Intent): Pair<Int, Int> = Pair(
        intent.getIntExtra("extra_bubble_button_location_x", 0),
        intent.getIntExtra("extra_bubble_button_location_y", 0),
    )

    fun getRepeatMode(intent: Intent): RepeatMode? =
        intent.getStringExtra("extra_repeat")?.let { RepeatMode.valueOf(it) }

    fun isShuffle(intent: Intent): Boolean = intent.getBooleanExtra("extra_shuffle", false)

    /**
     * -1 marks no timer, so a stored timer of -1 also reads back as null.
     */
    fun getTimer(intent: Intent): Long? =
        intent.getLongExtra("extra_timer", -1L).takeIf { it != -1L }

    fun getPlaybackSpeed(intent: Intent): Float = intent.getFloatExtra("extra_playback_speed", 1f)

    @Suppress("DEPRECATION")
    fun getMedia(intent: Intent): DbMedia? = intent.getParcelableExtra("extra_media")

    fun putRepeatMode(intent: Intent, repeatMode: RepeatMode?) {
        intent.putExtra("extra_repeat", repeatMode?.name)
    }

    fun putShuffle(intent: Intent, shuffle: Boolean) {
        intent.putExtra("extra_shuffle", shuffle)
    }

    fun putTimer(intent: Intent, timer: Long?) {
        // Null is written as -1, which getTimer turns back into null.
        intent.putExtra("extra_timer", timer ?: -1L)
    }

    fun putPlaybackSpeed(intent: Intent, speed: Float) {
        intent.putExtra("extra_playback_speed", speed)
    }

    /** The floating bubble's stored position, read back by getBubblePosition. */
    fun putFloatingPosition(intent: Intent, x: Int, y: Int) {
        intent.putExtra("extra_bubble_button_location_x", x)
        intent.putExtra("extra_bubble_button_location_y", y)
    }

    fun putMedia(intent: Intent, media: DbMedia) {
        intent.putExtra("extra_media", media)
    }
}
