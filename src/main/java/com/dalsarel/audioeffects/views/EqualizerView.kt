/*
 * Builds the equalizer panel: an enable switch, one slider row per band and one selectable row per
 * preset, all read from the ObservableEqualizer. Band sliders store levels shifted by the lowest
 * level, so their progress starts at zero, and each band row is recorded in bandLevelViews. The
 * preset rows share one reference to the checked marker, so a click can move the check from one
 * row to another.
 */
package com.dalsarel.audioeffects.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import audiofx.ObservableEqualizer
import com.dalsarel.anplayer.R
import effects.AudioEffectManager
import kotlin.jvm.internal.Ref
import ui.BandLevelChangeListener
import ui.EqualizerEnableChangeListener
import app.equalizer.PresetClickListener

class EqualizerView(
    private val context: Context,
    private val container: ViewGroup?,
    private val audioEffectManager: AudioEffectManager,
) {
    private val layoutInflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * The cast runs on each access, so this throws if the manager's equalizer is not an
     * ObservableEqualizer.
     */
    val equalizer: ObservableEqualizer
        get() = audioEffectManager.equalizer as ObservableEqualizer

    /**
     * Holds one entry per band index, filled by createView. Calling createView again on the same
     * instance replaces the entries.
     */
    val bandLevelViews: MutableMap<Short, BandLevel> = HashMap()

    fun createView(): View {
        val view = layoutInflater.inflate(R.layout.view_equalizer, container, false)
        val rootView = view as ViewGroup

        val linearLayoutBands: LinearLayoutCompat = rootView
            .findViewById(R.id.view_equalizer_ll_container_bands)

        val linearLayoutPreset: LinearLayoutCompat = rootView
            .findViewById(R.id.view_equalizer_ll_container_presets)

        val switchCompat = rootView.findViewById<SwitchCompat>(R.id.view_equalizer_sc_enable)

        switchCompat.isChecked = equalizer.enabled

        switchCompat.setOnCheckedChangeListener(EqualizerEnableChangeListener(this))

        equalizer.listeners.add {
            switchCompat.isChecked = it
        }
        view.keepLastListenerWhileAttached(equalizer.listeners) { switchCompat.isChecked = equalizer.enabled }

        val numberOfBands = equalizer.numberOfBands
        // bandLevelRange holds the lowest level at index 0 and the highest at index 1.
        val minBandLevel = equalizer.bandLevelRange[0]
        val maxBandLevel = equalizer.bandLevelRange[1]

        for (i in 0 until numberOfBands) {
            val band = i.toShort()

            // Inflated against container only for its layout parameters; the row is then added to
            // linearLayoutBands.
            val bandItemView = layoutInflater.inflate(R.layout.item_band, container, false)

            val textViewFreq: AppCompatTextView = bandItemView.findViewById(
                R.id.item_band_tv_frequency
            )

            // Integer division drops the remainder, so a center value of 60000 shows as 60Hz.
            textViewFreq.text = "${equalizer.getCenterFreq(band) / 1000}Hz"

            val textViewMin: AppCompatTextView = bandItemView.findViewById(
                R.id.item_band_tv_min
            )

            // The same integer division applies here: a range of -1500 to 1500 labels the two ends
            // -15dB and 15dB.
            textViewMin.text = "${minBandLevel / 100}dB"

            val textViewMax: AppCompatTextView = bandItemView.findViewById(
                R.id.item_band_tv_max
            )

            textViewMax.text = "${maxBandLevel / 100}dB"

            val seekBar: AppCompatSeekBar = bandItemView.findViewById(R.id.item_band_sb_progress)

            // This is the width of the range, e.g. 3000 for -1500 to 1500, so progress 0 stands
            // for the lowest level.
            seekBar.max = maxBandLevel - minBandLevel

            BandLevel(
                seekBar = seekBar,
                index = band,
                lowestBandLevel = minBandLevel,
                maxBandLevel = maxBandLevel
            ).also {
                bandLevelViews[band] = it

                // For example, level 0 with a lowest level of -1500 gives progress 1500, the
                // middle of a 3000 range.
                val bandLevel = equalizer.getBandLevel(it.index)
                // Shifts the band level into the seek bar's range
                it.seekBar?.progress = bandLevel - it.lowestBandLevel
            }

            // The listener gets the same minBandLevel offset that was used to set the progress.
            seekBar.setOnSeekBarChangeListener(
                BandLevelChangeListener(
                    this,
                    band,
                    minBandLevel
                )
            )

            linearLayoutBands.addView(bandItemView)
        }

        val presets = equalizer.numberOfPresets
        val currentPreset = equalizer.currentPreset

        // Shared by all preset click listeners to track the checked preset
        val currentCheckedView = Ref.ObjectRef<AppCompatImageView?>()

        for (i in 0 until presets) {
            val preset = i.toShort()
            val presetLayout = layoutInflater.inflate(R.layout.item_preset, linearLayoutPreset, false)

            val textViewTitle: AppCompatTextView = presetLayout.findViewById(R.id.item_preset_tv_title)

            textViewTitle.text = equalizer.getPresetName(preset)

            val imageViewCheck: AppCompatImageView = presetLayout.findViewById(R.id.item_preset_iv_check)

            // Only the row that matches currentPreset starts checked and becomes the shared
            // reference. If no row matches, the reference stays null.
            if (currentPreset == preset) {
                currentCheckedView.element = imageViewCheck
                imageViewCheck.visibility = View.VISIBLE
            } else {
                imageViewCheck.visibility = View.GONE
            }

            // Each listener gets the shared reference and its own check view, so every row can see
            // which one is currently checked.
            presetLayout.setOnClickListener(
                PresetClickListener(
                    this,
                    currentCheckedView,
                    imageViewCheck,
                    preset
                )
            )

            linearLayoutPreset.addView(presetLayout)
        }

        return rootView
    }

    data class BandLevel(
        val seekBar: AppCompatSeekBar?,
        val index: Short,
        val lowestBandLevel: Short,
        val maxBandLevel: Short
    )
}
