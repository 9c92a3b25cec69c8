package com.dalsarel.anplayer.manager

import com.dalsarel.anplayer.plugin.manager.model.PluginConfig

@Suppress("DEPRECATION")
internal suspend fun collectPluginUpdatedAction(it: PluginConfig) {
    // if the current plugin is same as updated one, update it
    val extractor = AnCoreManager.extractor.value?.extractorCode ?: return

    // Reloads the extractor only when the updated plugin provides the active code; no active
    // extractor returns early.
    if (it.mediaExtractorConfig.any { it.extractorCode == extractor }) {
        AnCoreManager.setMediaExtractor(extractor)
    }
}
