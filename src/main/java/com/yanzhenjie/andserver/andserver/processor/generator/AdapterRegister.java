/*
 * Supplies handler adapters to a registration manager by group name. The constructor fills a
 * single default group with one StreamRouteRegistry. onRegister then adds every adapter of the
 * requested group to the manager.
 */
package com.yanzhenjie.andserver.andserver.processor.generator;

import android.content.Context;

import com.yanzhenjie.andserver.register.OnRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.stream.StreamRouteRegistry;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;

public final class AdapterRegister implements OnRegister {
    private Map<String, List<HandlerAdapter>> mMap = new HashMap();

    public AdapterRegister() {
        ArrayList<HandlerAdapter> list = new ArrayList<>();
        list.add(new StreamRouteRegistry());
        mMap.put("default", list);
    }

    @Override
    public void onRegister(Context context, String group, com.yanzhenjie.andserver.register.Register manager) {
        List<HandlerAdapter> adapterList = mMap.get(group);
        // An unknown or empty group registers nothing.
        if (adapterList != null && !adapterList.isEmpty()) {
            for (HandlerAdapter adapter : adapterList) {
                // The manager must be a DispatcherHandler, or the cast throws ClassCastException;
                // a null manager passes the cast and is caught by requireNonNull.
                com.yanzhenjie.andserver.DispatcherHandler sessionManager = (com.yanzhenjie.andserver.DispatcherHandler) manager;
                Objects.requireNonNull(sessionManager);
                sessionManager.addAdapter(adapter);
            }
        }
    }
}
