package com.dalsarel.anplayer.manager

private suspend fun AnCoreManager.loaderDuringStop() {
    // Turns off the full-screen state set by loaderDuringStart.
    fullScreen.value = false
}
