/*
 * Sets the sliding panel height from each isPlayingVideo value: action-bar height while a video
 * plays or a VideoPlayerFragment is current, otherwise zero.
 */
package com.dalsarel.anplayer

import android.util.TypedValue
import com.dalsarel.anplayer.fragment.player.video.VideoPlayerFragment
import kotlinx.coroutines.flow.collectLatest

suspend fun MainActivity.collectShowSlidingPanel() {
    viewModel.isPlayingVideo.collectLatest {
        // With no binding, the value is skipped and the height stays as it was.
        binding?.apply {
            // currentFragment is checked only when isPlayingVideo emits, so a fragment change
            // alone does not update the height.
            if (it || currentFragment is VideoPlayerFragment) {
                // Panel height follows the theme's action bar size
                slidingPanel.setPanelHeight(run {
                    val tv = TypedValue()
                    theme.resolveAttribute(androidx.appcompat.R.attr.actionBarSize, tv, true)
                    tv.getDimension(resources.displayMetrics).toInt()
                })
            } else {
                slidingPanel.setPanelHeight(0)
            }
        }
    }
}
