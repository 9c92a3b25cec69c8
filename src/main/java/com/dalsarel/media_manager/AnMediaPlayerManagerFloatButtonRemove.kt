/*
 * Hides the floating button by setting the shared visibility flag to false.
 */
package com.dalsarel.media_manager

fun removeFloatButton() {
    AnMediaPlayerManager.floatButtonVisible.value = false
}
