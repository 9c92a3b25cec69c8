/*
 * Turns the bass boost on or off as the button is checked or unchecked.
 */
package ui

import android.widget.CompoundButton
import com.dalsarel.audioeffects.views.BassView

class BassEnableChangeListener(private val bassView: BassView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        bassView.bassBoost.enabled = isChecked
    }
}
