package storage

import jallalor.MediaPreferences

/** Saved video positions, keyed by the stream URI string. */
object PlaybackPositionStore : MediaPreferences {
    /**
     * Being an object, every caller shares this one store and its group name.
     */
    override fun getGroupName() = "playback_position"
}
