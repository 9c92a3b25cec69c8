/*
 * Wraps a BassBoost effect on one audio session so that changes to enabled made through this
 * wrapper reach registered listeners. Strength reads and writes pass straight to the effect.
 */
package audiofx

import android.media.audiofx.BassBoost

class ObservableBassBoost(audioSessionId: Int) {
    val bassBoost = BassBoost(0, audioSessionId)
    val listeners: MutableList<(Boolean) -> Unit> = ArrayList()

    var enabled: Boolean
        get() = bassBoost.enabled
        set(value) {
            bassBoost.enabled = value
            // Listeners get the requested value after the effect is set. Iterating a copy lets a
            // listener add or remove listeners without a concurrent-modification error. Toggling
            // bassBoost directly notifies no one.
            listeners.toList().forEach { it(value) }
        }

    val strengthSupported: Boolean get() = bassBoost.strengthSupported
    /**
     * The value is fixed at 1000, the top of the strength range (0 to 1000) that setStrength
     * accepts.
     */
    val maxStrength: Int get() = 1000
    val roundedStrength: Short get() = bassBoost.roundedStrength

    fun setStrength(strength: Short) = bassBoost.setStrength(strength)
}
