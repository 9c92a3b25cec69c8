/*
 * Stores the given flag in the manager's shuffleEnabled value, which turns shuffle on or off.
 */
package com.dalsarel.media_manager

class SetShuffleMode(private val enable: Boolean) {
    fun invoke() {
        AnMediaPlayerManager.shuffleEnabled.value = enable
    }
}
