/*
 * Marks playback as running by setting the manager's isPlaying flag to true.
 */
package com.dalsarel.media_manager

class SetResume {
    fun invoke() {
        AnMediaPlayerManager.isPlaying.value = true
    }
}
