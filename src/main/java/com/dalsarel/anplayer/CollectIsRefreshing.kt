/*
 * Each fullScreen value sets the swipe-refresh spinner through IsRefreshingCollector.
 */
package com.dalsarel.anplayer

import com.dalsarel.anplayer.manager.AnCoreManager

suspend fun MainActivity.collectIsRefreshing() {
    AnCoreManager.fullScreen.collect(IsRefreshingCollector(this))
}
