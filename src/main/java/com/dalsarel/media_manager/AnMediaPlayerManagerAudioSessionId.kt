/*
 * Publishes the given audio session id as the manager's shared current value.
 */
package com.dalsarel.media_manager

fun updateAudioSessionId(audioSessionId: Int) {
    AnMediaPlayerManager.audioSessionId.value = audioSessionId
}
