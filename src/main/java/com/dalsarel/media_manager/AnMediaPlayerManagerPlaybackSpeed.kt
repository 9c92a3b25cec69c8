/*
 * Publishes the given speed unchanged as the shared playback speed value.
 */
package com.dalsarel.media_manager

fun updatePlaybackSpeed(speed: Float) {
    AnMediaPlayerManager.playbackSpeed.value = speed
}
