/*
 * Wraps an Equalizer on one audio session so that changes to enabled made through this wrapper
 * reach registered listeners. Band, level and preset reads and writes pass straight to the
 * underlying effect.
 */
package audiofx

import android.media.audiofx.Equalizer

class ObservableEqualizer(audioSessionId: Int) {
    val equalizer = Equalizer(0, audioSessionId)
    val listeners: MutableList<(Boolean) -> Unit> = ArrayList()

    var enabled: Boolean
        get() = equalizer.enabled
        set(value) {
            equalizer.enabled = value
            // Listeners run after the effect is set, on a copy of the list, so a listener may add
            // or remove listeners mid-loop. Changes made on equalizer directly are not reported.
            listeners.toList().forEach { it(value) }
        }

    val numberOfBands: Short get() = equalizer.numberOfBands
    /**
     * The array holds the minimum and maximum band level, in millibels, that setBandLevel accepts.
     */
    val bandLevelRange: ShortArray get() = equalizer.bandLevelRange
    val numberOfPresets: Short get() = equalizer.numberOfPresets
    val currentPreset: Short get() = equalizer.currentPreset

    /**
     * The centre frequency is given in milliHertz, so a 1 kHz band returns 1,000,000.
     */
    fun getCenterFreq(band: Short) = equalizer.getCenterFreq(band)
    fun getBandLevel(band: Short) = equalizer.getBandLevel(band)
    fun setBandLevel(band: Short, level: Short) = equalizer.setBandLevel(band, level)
    fun getPresetName(preset: Short): String = equalizer.getPresetName(preset)
    fun usePreset(preset: Short) = equalizer.usePreset(preset)
}
