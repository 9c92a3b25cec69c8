package com.dalsarel.anplayer.manager

import com.dalsarel.anplayer.plugin.manager.PluginManager
import kotlinx.coroutines.flow.collect

@Suppress("DEPRECATION")
internal suspend fun collectPluginUpdated() {
    // Suspends while collecting, handling each updated plugin config in turn.
    PluginManager.pluginUpdated.collect(::collectPluginUpdatedAction)
}
