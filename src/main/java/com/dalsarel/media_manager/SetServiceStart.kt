/*
 * Records that the player service is running by setting isServiceRunning to true.
 */
package com.dalsarel.media_manager

class SetServiceStart {
    fun invoke() {
        AnMediaPlayerManager.isServiceRunning.value = true
    }
}
