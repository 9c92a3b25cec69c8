package com.dalsarel.anplayer.manager

private suspend fun AnCoreManager.loaderDuringStart() {
    // Turns the full-screen state on while loading starts; loaderDuringStop turns it off.
    fullScreen.value = true
}
