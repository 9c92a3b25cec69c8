package com.dalsarel.anplayer.fragment.preference.plugin.detail;

import android.app.Application;
import android.content.Context;

import c6.h_2;

import com.dalsarel.anplayer.plugin.manager.model.PluginConfig;

import gi.a_2;

import ng.y_2;

import qg.g;

import base.BaseViewModel;

public final class PluginDetailViewModel extends BaseViewModel {

    /**
     * Holds the config shown on the detail screen; it starts as null until a config is loaded, so
     * readers must handle a null value.
     */
    public final g<PluginConfig> pluginConfig = h_2.c(null);
    /**
     * Empty until the screen sets it; an empty id matches no plugin.
     */
    public String pluginId = "";

    public PluginDetailViewModel(Application application) {
        super(application);
    }

    // Starts collecting refresh events in the given scope.
    @Override
    public void collectRefresh(Context context, y_2 coroutineScope) {
        // Launches the refresh collector in the caller's scope, so it stops when that scope is
        // cancelled.
        a_2.D(coroutineScope, null, null, new PluginDetailFragmentViewModel$collectRefresh$1(this, null), 3, null);
    }
}
