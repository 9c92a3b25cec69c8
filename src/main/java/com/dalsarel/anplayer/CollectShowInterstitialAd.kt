/*
 * Shows each interstitial ad AdManager emits on this activity; the call suspends while collecting.
 */
package com.dalsarel.anplayer

import com.dalsarel.anplayer.manager.google.AdManager
import kotlinx.coroutines.flow.collectLatest

suspend fun MainActivity.collectShowInterstitialAd() {
    AdManager.interstitialAdFlow.collectLatest { it.show(this) }
}
