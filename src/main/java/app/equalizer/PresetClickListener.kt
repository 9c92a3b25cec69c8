/*
 * Handles a click on an equalizer preset. It hides the previously marked preset image, marks and
 * shows this one through the shared ref, applies the preset, and then moves each band's seek bar
 * to the new level.
 */
package app.equalizer

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dalsarel.audioeffects.views.EqualizerView
import kotlin.jvm.internal.Ref

class PresetClickListener(
    @JvmField val equalizerView: EqualizerView,
    @JvmField val presetViewRef: Ref.ObjectRef<AppCompatImageView?>,
    @JvmField val presetImageView: AppCompatImageView,
    @JvmField val presetIndex: Short,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The shared ref holds the one visible marker, so hiding the old one first keeps at most
        // one shown.
        presetViewRef.element?.visibility = View.GONE
        presetViewRef.element = presetImageView
        presetImageView.visibility = View.VISIBLE
        equalizerView.equalizer.usePreset(presetIndex)
        for (index in 0 until equalizerView.equalizer.numberOfBands) {
            // Bands without a level view are skipped.
            val value = equalizerView.bandLevelViews[index.toShort()] ?: continue
            // The level is offset by lowestBandLevel for the seek bar. A level of -300 with
            // lowestBandLevel -1500 gives progress 1200.
            value.seekBar?.progress =
                equalizerView.equalizer.getBandLevel(value.index) - value.lowestBandLevel
        }
    }

}
