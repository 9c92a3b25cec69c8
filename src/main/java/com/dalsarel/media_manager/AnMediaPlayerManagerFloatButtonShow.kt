/*
 * Shows the floating button by setting the shared visibility flag to true.
 */
package com.dalsarel.media_manager

fun showFloatButton() {
    AnMediaPlayerManager.floatButtonVisible.value = true
}
