/*
 * Forwards the activity's panel offset to the audio player fragment, then points the sliding
 * panel's scrollable view at that fragment's own scrollable view.
 */
package com.dalsarel.anplayer

import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragment

class AudioPlayerPanelAction(
    private val fragment: AudioPlayerFragment,
    private val activity: MainActivity,
) : () -> Unit {

    override fun invoke() {
        activity.run {
            fragment.onSlide(panelOffset)
            binding?.run {
                slidingPanel.setScrollableView(fragment.binding?.scrollableView)
            }
        }
    }

}
