/*
 * Publishes the given video data on the manager's playVideoEvents stream. Because emit is called
 * there, invoke must run in a coroutine.
 */
package com.dalsarel.media_manager

import com.dalsarel.media_manager.model.AnPlayVideoData

class PlayVideo(private val playVideoData: AnPlayVideoData) {
    suspend fun invoke() = AnMediaPlayerManager.playVideoEvents.emit(playVideoData)
}
