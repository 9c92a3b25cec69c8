/*
 * Stores the given time in the manager's timer value, and a null time is written through
 * unchanged.
 */
package com.dalsarel.media_manager

class SetTimer(private val time: Long?) {
    fun invoke() {
        AnMediaPlayerManager.timer.value = time
    }
}
