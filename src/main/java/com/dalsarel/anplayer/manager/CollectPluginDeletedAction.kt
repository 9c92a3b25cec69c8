package com.dalsarel.anplayer.manager

import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.anplayer.plugin.manager.model.PluginConfig

@Suppress("DEPRECATION")
internal fun collectPluginDeletedAction(it: PluginConfig) {
    // Read before matching so the deleted plugin's extractor codes are compared against the
    // current selection.
    val code = AnPreferenceManager.extractorCode.value
    // check if the deleted plugin was currently selected and if so, set it to null or any other available
    val isSelected = it.mediaExtractorConfig.any { it.extractorCode == code }
    val defaultCode = AnCoreManager.defaultExtractorCode()
    // Only a deletion of the selected extractor changes the preference; the default code may
    // itself be null.
    if (isSelected) {
        AnPreferenceManager.setExtractorCode(
            code = defaultCode,
        )
    }
}
