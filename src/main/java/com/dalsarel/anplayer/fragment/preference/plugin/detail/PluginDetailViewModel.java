/*
 * Keeps the state of a plugin detail screen: a state flow holding the current plugin
 * configuration, which is null until set, and the shown plugin's id, which starts empty.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.detail;

import android.app.Application;
import android.content.Context;

import kotlinx.coroutines.flow.StateFlowKt;

import com.dalsarel.anplayer.plugin.manager.model.PluginConfig;

import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.MutableStateFlow;

import base.BaseViewModel;

public final class PluginDetailViewModel extends BaseViewModel {

    public final MutableStateFlow<PluginConfig> pluginConfig = StateFlowKt.MutableStateFlow(null);
    public String pluginId = "";

    public PluginDetailViewModel(Application application) {
        super(application);
    }

    // Starts collecting refresh events in the given scope.
    @Override
    public void collectUiEvents(Context context, CoroutineScope coroutineScope) {
        // Launches with an empty context and the default start, so the refresh collector starts at
        // once and is cancelled along with the caller's scope.
        BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> PluginDetailCollectRefreshKt.collectRefresh(this, continuation));
    }
}
