/*
 * Records the plugin id that later refreshes look up, then emits that plugin's config once.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.detail

import com.dalsarel.anplayer.plugin.manager.PluginManager

internal suspend fun PluginDetailViewModel.init(pluginId: String) {
    this.pluginId = pluginId
    pluginConfig.emit(PluginManager.findPlugin(pluginId))
}
