/*
 * Holds an equalizer and a bass boost on one audio session; release frees both effects, then calls
 * each listener in releasedListeners.
 */
package effects

import audiofx.ObservableBassBoost
import audiofx.ObservableEqualizer

/** The equalizer and bass boost of one audio session. */
class AudioEffectManager(audioSessionId: Int) {
    val equalizer = ObservableEqualizer(audioSessionId)
    val bassBoost = ObservableBassBoost(audioSessionId)
    val releasedListeners: MutableList<() -> Unit> = ArrayList()

    fun release() {
        equalizer.equalizer.release()
        bassBoost.bassBoost.release()
        // Iterates over a copy, so a listener may remove itself from the list while it is being
        // called.
        releasedListeners.toList().forEach { it() }
    }
}
