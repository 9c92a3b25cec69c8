package com.dalsarel.anplayer.manager

private suspend fun AnCoreManager.requestFullScreen(enable: Boolean) {
    // The requested value is written as given, whether true or false.
    permissionGranted.value = enable
}
