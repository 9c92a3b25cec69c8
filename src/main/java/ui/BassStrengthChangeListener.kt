/*
 * Applies a seek bar's progress as the bass boost strength and shows the same number in a text
 * view.
 */
package ui

import android.widget.SeekBar
import android.widget.TextView
import com.dalsarel.audioeffects.views.BassView

class BassStrengthChangeListener(private val bassView: BassView, private val textView: TextView) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Runs for every change, whether it comes from the user or from code.
        bassView.bassBoost.setStrength(progress.toShort())
        textView.text = progress.toString()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
