/*
 * Calls the suspending AnMediaDirectoryManager.clear, so invoke must run in a coroutine.
 */
package com.dalsarel.media_manager

import com.dalsarel.media_manager.download.AnMediaDirectoryManager

class Unbind() {
    suspend fun invoke() = AnMediaDirectoryManager.clear()
}
