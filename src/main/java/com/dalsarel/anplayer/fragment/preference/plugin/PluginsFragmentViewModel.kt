/*
 * Exposes the plugin manager's plugin list to the plugins screen and forwards deletions to it.
 * While UI events are collected, it consumes every request the core manager emits.
 */
package com.dalsarel.anplayer.fragment.preference.plugin

import android.app.Application
import android.content.Context
import base.BaseViewModel
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.manager.model.PluginConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PluginsFragmentViewModel(application: Application) : BaseViewModel(application) {
    val plugins = PluginManager.plugins

    fun deletePlugin(plugin: PluginConfig) = PluginManager.deletePlugin(plugin)

    override fun collectUiEvents(context: Context, scope: CoroutineScope) {
        scope.launch {
            // Consume all requests
            AnCoreManager.consumeRequests.collectLatest { it.consume() }
        }
    }
}
