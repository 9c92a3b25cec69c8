package com.dalsarel.anplayer.manager

import com.dalsarel.anplayer.manager.AnCoreManager.Event2

private suspend fun AnCoreManager.requestCameraPermission() {
    // Emits Event2.Done on actions for its collectors to handle.
    actions.emit(Event2.Done)
}
