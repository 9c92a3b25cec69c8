package com.dalsarel.anplayer

import com.dalsarel.anplayer.manager.AnCoreManager
import kotlinx.coroutines.flow.collectLatest

/**
 * Each permissionGranted value goes to setFullScreen, and collectLatest cancels an
 * unfinished call when a newer value arrives.
 */
suspend fun MainActivity.collectFullScreen() {
    AnCoreManager.permissionGranted.collectLatest(::setFullScreen)
}
