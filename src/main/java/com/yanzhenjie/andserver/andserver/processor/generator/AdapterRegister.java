package com.yanzhenjie.andserver.andserver.processor.generator;

import android.content.Context;

import cf.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.stream.StreamRouteRegistry;

/**
 * Registers the stream route adapter with the session manager when the server group is "default".
 */
public final class AdapterRegister implements a_2 {
    private Map<String, List<ve.a_2>> mMap = new HashMap();

    public AdapterRegister() {
        ArrayList<ve.a_2> list = new ArrayList<>();
        list.add(new StreamRouteRegistry());
        // Only the "default" group has adapters; any other group name finds nothing and registers
        // nothing.
        mMap.put("default", list);
    }

    @Override
    public void onRegister(Context context, String group, cf.b_2 manager) {
        List<ve.a_2> adapterList = mMap.get(group);
        if (adapterList != null && !adapterList.isEmpty()) {
            for (ve.a_2 adapter : adapterList) {
                // Assumes the manager is the concrete session manager; any other type throws
                // ClassCastException.
                se.b_2 sessionManager = (se.b_2) manager;
                Objects.requireNonNull(sessionManager);
                android.support.v4.media.a_2.H1(adapter, "The adapter cannot be null.");
                // Skips adapters already present, so calling onRegister again adds no duplicates.
                if (!sessionManager.e.contains(adapter)) {
                    sessionManager.e.add(adapter);
                }
            }
        }
    }
}
