/*
 * Records that the player service has stopped by setting isServiceRunning to false.
 */
package com.dalsarel.media_manager

class SetServiceStop {
    fun invoke() {
        AnMediaPlayerManager.isServiceRunning.value = false
    }
}
