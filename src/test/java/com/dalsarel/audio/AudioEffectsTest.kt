/*
 * Shows AudioEffectViewHelper's dialog for an AudioEffectManager whose equalizer has a known,
 * uneven level range and band levels. It checks that there is one band row per band and one preset
 * row per preset, and that the seek bar scale follows the range. It also checks that the enable
 * switch turns the equalizer on and notifies listeners once. The withLevels extension at the end
 * sets that range and those levels; AudioPlayerTest reuses it.
 */
package com.dalsarel.audio

import android.media.audiofx.AudioEffect
import android.os.Looper
import android.view.ViewGroup
import android.widget.SeekBar
import java.nio.ByteBuffer
import java.nio.ByteOrder
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import com.dalsarel.anplayer.R
import com.dalsarel.audioeffects.AudioEffectViewHelper
import effects.AudioEffectManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioEffectsTest {

    private fun showDialog(effects: AudioEffectManager): DialogFragment {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the not-yet-created activity, so setup's onCreate and the dialog
        // inflate with it.
        controller.get().setTheme(R.style.Theme_AnPlayer)
        val activity = controller.setup().get()
        // showAsDialog returns the DialogFragment it shows; the looper idle below lets that show
        // complete.
        val dialog = AudioEffectViewHelper(activity, activity.supportFragmentManager, effects).showAsDialog()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    // An uneven level range (-1500..600 mB), as a device may report it.
    private fun effectsWithUnevenRange() = AudioEffectManager(7).withLevels()

    @Test
    fun dialogListsBandsAndPresetsAtTheirLevels() {
        val effects = effectsWithUnevenRange()
        val root = showDialog(effects).requireView()
        val bands = root.findViewById<ViewGroup>(R.id.view_equalizer_ll_container_bands)
        val presets = root.findViewById<ViewGroup>(R.id.view_equalizer_ll_container_presets)
        assertEquals(effects.equalizer.numberOfBands.toInt(), bands.childCount)
        assertEquals(effects.equalizer.numberOfPresets.toInt(), presets.childCount)
        val seekBar = bands.getChildAt(0).findViewById<SeekBar>(R.id.item_band_sb_progress)
        // max is the range width, 600 - (-1500) = 2100; progress is band 0's -300 minus the
        // minimum -1500 = 1200.
        assertEquals(2100, seekBar.max)
        assertEquals(1200, seekBar.progress)
    }

    @Test
    fun enableSwitchTurnsTheEqualizerOnAndTellsListeners() {
        val effects = effectsWithUnevenRange()
        val told = ArrayList<Boolean>()
        // The listener records every enabled state it is told about.
        effects.equalizer.listeners.add { told.add(it) }
        val root = showDialog(effects).requireView()
        root.findViewById<SwitchCompat>(R.id.view_equalizer_sc_enable).performClick()
        assertTrue(effects.equalizer.enabled)
        // Exactly one notification, with true, must follow the single click.
        assertEquals(listOf(true), told)
    }
}

/** Sets the level range (-1500..600 mB) and levels: the shadow keeps its own defaults as ints, which Equalizer cannot read back as shorts. */
internal fun AudioEffectManager.withLevels() = apply {
    // setParameter is not public on AudioEffect, so it is called by reflection; the value is two
    // shorts, -1500 then 600, in native byte order in a 4-byte buffer.
    AudioEffect::class.java.getDeclaredMethod("setParameter", Int::class.java, ByteArray::class.java)
        .apply { isAccessible = true }
        .invoke(equalizer.equalizer, 1, ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort(-1500).putShort(600).array())
    // The preset is applied first and the band levels after it, so band 0 ends at -300 mB and all
    // other bands at 0; reversing the order could let the preset overwrite them.
    equalizer.usePreset(0)
    for (band in 0 until equalizer.numberOfBands) equalizer.setBandLevel(band.toShort(), if (band == 0) -300 else 0)
}
