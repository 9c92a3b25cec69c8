package com.dalsarel.anplayer.manager

import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import kotlinx.coroutines.flow.collect

@Suppress("DEPRECATION")
internal suspend fun collectExtractorCode() {
    // Suspends for as long as the flow is collected, running the action for every emitted
    // extractor code.
    AnPreferenceManager.extractorCode.collect(action = ::collectExtractorCodeAction)
}
