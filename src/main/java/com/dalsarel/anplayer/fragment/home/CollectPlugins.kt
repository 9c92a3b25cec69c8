/*
 * Forwards each plugin list from the plugin manager to the home view model's updatePlugins.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.plugin.manager.PluginManager
import kotlinx.coroutines.flow.collectLatest

suspend fun HomeFragmentViewModel.collectPlugins() = PluginManager.plugins.collectLatest { extractors ->
    updatePlugins(extractors)
}
