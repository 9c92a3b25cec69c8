/*
 * Builds the bass boost panel: a strength slider, shown only when the effect supports strength,
 * and an enable switch. Changes to the slider and the switch go to listeners that receive this
 * BassView. A listener added to bassBoost.listeners updates the switch from the effect.
 */
package com.dalsarel.audioeffects.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import audiofx.ObservableBassBoost
import com.dalsarel.anplayer.R
import effects.AudioEffectManager
import ui.BassEnableChangeListener
import ui.BassStrengthChangeListener

class BassView(
    private val context: Context,
    private val container: ViewGroup?,
    private val audioEffectManager: AudioEffectManager,
) {

    /**
     * The cast runs on each access, so an effect that is not an ObservableBassBoost throws
     * ClassCastException here.
     */
    val bassBoost: ObservableBassBoost
        get() = audioEffectManager.bassBoost as ObservableBassBoost

    private val layoutInflater by lazy {
        LayoutInflater.from(context)
    }

    fun createView(): View {
        val view = layoutInflater.inflate(R.layout.view_bass_boost, container, false) as ViewGroup

        val linearLayoutCompat: LinearLayoutCompat = view.findViewById(
            R.id.view_bass_boost_ll_container_bass_boost
        )

        // Without strength support, the slider row is not added at all.
        if (bassBoost.strengthSupported) {
            val max = bassBoost.maxStrength
            val strength = bassBoost.roundedStrength

            val bassView = layoutInflater.inflate(R.layout.item_bass, linearLayoutCompat, false)
            val textViewMin: AppCompatTextView = bassView.findViewById(R.id.item_bass_tv_min)
            // The current strength is written into the item_bass_tv_min label, and that same label
            // is passed to BassStrengthChangeListener.
            textViewMin.text = strength.toString()

            val textViewMax: AppCompatTextView = bassView.findViewById(R.id.item_bass_tv_max)
            textViewMax.text = max.toString()

            val seekBar: AppCompatSeekBar = bassView.findViewById(R.id.item_bass_sb_progress)
            // The slider runs from 0 to maxStrength, so progress equals strength with no offset,
            // unlike the equalizer bands.
            seekBar.max = max
            seekBar.progress = strength.toInt()

            seekBar.setOnSeekBarChangeListener(
                BassStrengthChangeListener(
                    this,
                    textViewMin
                )
            )

            linearLayoutCompat.addView(bassView)
        }

        val switchEnable = view.findViewById<SwitchCompat>(R.id.view_bass_sc_enable)

        switchEnable.isChecked = bassBoost.enabled

        switchEnable.setOnCheckedChangeListener(BassEnableChangeListener(this))

        // Keeps the switch in step when the effect is toggled elsewhere, while the view is attached
        // to a window.
        bassBoost.listeners.add {
            switchEnable.isChecked = it
        }
        view.keepLastListenerWhileAttached(bassBoost.listeners) { switchEnable.isChecked = bassBoost.enabled }

        return view
    }
}
