package com.dalsarel.anplayer.manager

import com.dalsarel.anplayer.manager.AnCoreManager.Event2

private suspend fun AnCoreManager.requestOverlayPermission() {
    // Emits Event2.Idle on actions for its collectors to handle.
    actions.emit(Event2.Idle)
}
