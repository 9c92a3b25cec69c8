package com.dalsarel.media_manager

fun updateFloatButtonLocation(x: Int, y: Int) {
    // Nothing to update
}
