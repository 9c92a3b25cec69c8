/*
 * Turns the equalizer on or off to follow a checkable button's state.
 */
package ui

import android.widget.CompoundButton
import com.dalsarel.audioeffects.views.EqualizerView

class EqualizerEnableChangeListener(private val equalizerView: EqualizerView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Runs for changes made from code as well as for taps.
        equalizerView.equalizer.enabled = isChecked
    }
}
