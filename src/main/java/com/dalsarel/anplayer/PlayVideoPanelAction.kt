/*
 * Collapses the sliding panel, leaves full-screen mode and shows the audio player fragment. It
 * then tells the view model whether any media is still current.
 */
package com.dalsarel.anplayer

import com.dalsarel.media_manager.AnMediaPlayerManager
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class PlayVideoPanelAction(
    private val activity: MainActivity,
) : () -> Unit {

    override fun invoke() {
        activity.run {
            binding?.slidingPanel?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            setFullScreen(false)
            showAudioPlayerFragment()
            // The mini player stays while audio media is current.
            viewModel.isPlayingVideo(AnMediaPlayerManager.currentMedia.value != null)
        }
    }

}
