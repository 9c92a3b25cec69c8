/*
 * Shows each consent form AdManager emits on this activity; the call suspends for as long as
 * collection runs.
 */
package com.dalsarel.anplayer

import com.dalsarel.anplayer.manager.google.AdManager
import kotlinx.coroutines.flow.collectLatest

suspend fun MainActivity.collectShowConsentForm() {
    AdManager.consentFormFlow.collectLatest { showConsentForm(it) }
}
