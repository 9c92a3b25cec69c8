/*
 * Keeps the plugin detail current: every request from consumeRequests re-reads the plugin by
 * pluginId and emits it.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.detail

import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.plugin.manager.PluginManager
import kotlinx.coroutines.flow.collect

internal suspend fun PluginDetailViewModel.collectRefresh() {
    AnCoreManager.consumeRequests.collect { counter ->
        pluginConfig.emit(PluginManager.findPlugin(pluginId))
        // Consumed only after the fresh config is emitted.
        counter.consume()
    }
}
