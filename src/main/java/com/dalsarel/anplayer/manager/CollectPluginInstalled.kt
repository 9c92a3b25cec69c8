package com.dalsarel.anplayer.manager

import com.dalsarel.anplayer.plugin.manager.PluginManager
import kotlinx.coroutines.flow.collect

@Suppress("DEPRECATION")
internal suspend fun collectPluginInstalled() {
    // Suspends while collecting, handling each installed plugin config in turn.
    PluginManager.pluginInstalled.collect(::collectPluginInstalledAction)
}
