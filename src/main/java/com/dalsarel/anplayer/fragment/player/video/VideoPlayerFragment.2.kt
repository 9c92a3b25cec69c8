package com.dalsarel.anplayer.fragment.player.video

import android.view.View
import android.webkit.URLUtil
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.exohelper.ExoMediaSourceBuilder
import com.dalsarel.suspend.dialogs.setItems
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class VideoPlayerFragment {

    private fun collectPlayOnFloatWindow() {
        lifecycleScope.launch {
            viewModel.playOnFloatWindow.collectLatest {
                // A float-window request pauses this player rather than stopping it, so the media
                // stays prepared and the position is kept.
                player.playWhenReady = false
            }
        }
    }

    private fun collectPlayingVideo() {
        lifecycleScope.launch {
            viewModel.playingVideo.collectLatest {
                if (it != null) binding?.apply {
                    // The options row stays hidden while the new source is built and prepared, and
                    // is shown again only after playback is set to start.
                    llContainerOptions.visibility = View.INVISIBLE
                    textViewTitle.text = it.item.title
                    subtitle.text = it.item.title
                    // Download and website buttons apply only to http or https links; any other
                    // scheme, such as a local file, hides them.
                    val isRemoteLink = URLUtil.isHttpUrl(it.item.uri.toString()) || URLUtil.isHttpsUrl(it.item.uri.toString())
                    btDownload.visibility = if (isRemoteLink) View.VISIBLE else View.GONE
                    btWebsite.visibility = if (isRemoteLink) View.VISIBLE else View.GONE

                    val mediaSource = ExoMediaSourceBuilder.createMediaSource(requireContext(), it.videos, it.audios)

                    // Start from the stored position when there is one
                    if (it.hasPosition)
                        player.setMediaSource(mediaSource, it.position)
                    else
                        player.setMediaSource(mediaSource, false)
                    player.prepare()
                    player.playWhenReady = true

                    llContainerOptions.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun collectQuality() {
        lifecycleScope.launch {
            viewModel.quality.collectLatest {
                changeQuality(it)
            }
        }
    }

    private fun collectResize() {
        lifecycleScope.launch {
            AnPreferenceManager.videoResize.collectLatest {
                binding?.viewPlayer?.resizeMode = it
                    ?: 0
            }
        }
    }

    private suspend fun initListenersRatioBtn() {
        // The key list is captured once, so the chosen index maps to the same keys shown in the
        // dialog.
        val items = viewModel.resizeOptions.value.keys.toList()

        val crop = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.an_option_video_crop)
            .setItems(items)

        // An index of -1 means nothing was chosen, and the current resize setting is left as it
        // is.
        if (crop.selectedIndex != -1) {
            viewModel.setVideoResize(items[crop.selectedIndex])
        }
    }
}
