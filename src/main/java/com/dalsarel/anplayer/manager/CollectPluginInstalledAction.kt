package com.dalsarel.anplayer.manager

import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.anplayer.plugin.manager.model.PluginConfig

@Suppress("DEPRECATION")
internal fun collectPluginInstalledAction(it: PluginConfig) {
    val code = AnPreferenceManager.extractorCode.value

    // An existing selection is kept; a null default code leaves the preference unset.
    if (code == null) {
        // if no plugin is currently selected, select the default one
        (AnCoreManager.defaultExtractorCode() ?: return)
            .let(AnPreferenceManager::setExtractorCode)
    }
}
