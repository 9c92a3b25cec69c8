/*
 * Hands each emitted playback speed to the collector built by playbackSpeedCollector.
 */
package com.dalsarel.anplayer.fragment.player.audio

import kotlinx.coroutines.flow.collectLatest

suspend inline fun AudioPlayerFragment.collectPlaybackSpeed() =
    viewModel.playbackSpeed.collectLatest(playbackSpeedCollector())
