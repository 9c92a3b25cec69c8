package com.dalsarel.anplayer.manager

import com.dalsarel.anplayer.plugin.manager.PluginManager
import kotlinx.coroutines.flow.collect

@Suppress("DEPRECATION")
internal suspend fun collectPluginDeleted() {
    // Suspends while collecting, handling each deleted plugin config in turn.
    PluginManager.pluginDeleted.collect(::collectPluginDeletedAction)
}
