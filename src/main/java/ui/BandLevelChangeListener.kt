/*
 * Sets one equalizer band's level from a seek bar.
 */
package ui

import android.widget.SeekBar
import com.dalsarel.audioeffects.views.EqualizerView

class BandLevelChangeListener(
    private val equalizerView: EqualizerView,
    private val band: Short,
    private val minLevel: Short,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress starts at 0, so minLevel shifts it into the band's range; for example, minLevel
        // -1500 with progress 1500 gives level 0.
        equalizerView.equalizer.setBandLevel(band, (progress + minLevel).toShort())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
