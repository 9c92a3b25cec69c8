/*
 * Passes analytics events to a registered receiver as JSON strings, keeping one untyped delegate
 * whose meaning depends on how it was last set. The int constructor, used by the lazily created
 * shared instance, stores a cached thread pool and sets the static main-thread handler unless mode
 * is 2. a() stores an event receiver in the delegate, c() serializes each event with eventToJson
 * and passes the string to it, and b() casts the delegate to g7_2 and forwards all five arguments.
 */
package app.analytics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.core.g7_2;
import app.core.l3_2;

import h9.a_2;
import h9.b_2;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashlyticsAnalytics implements l3_2, g9.b_2, b_2 {
    public Object delegate;
    public static CrashlyticsAnalytics instance;
    public static Handler mainHandler;

    public CrashlyticsAnalytics(Field delegate) {
        this.delegate = delegate;
    }

    public static CrashlyticsAnalytics getInstance() {
        if (instance == null) {
            synchronized (CrashlyticsAnalytics.class) {
                if (instance == null) {
                    instance = new CrashlyticsAnalytics(0);
                }
            }
        }
        return instance;
    }

    /**
     * Produces an object with the event name and a nested parameters object holding one entry per
     * bundle key; for name "play" and a bundle {pos=3}, parameters holds pos 3.
     */
    public static String eventToJson(String name, Bundle params) throws JSONException {
        JSONObject eventJson = new JSONObject();
        JSONObject paramsJson = new JSONObject();
        for (String key : params.keySet()) {
            paramsJson.put(key, params.get(key));
        }

        eventJson.put("name", name);
        eventJson.put("parameters", paramsJson);

        return eventJson.toString();
    }

    public CrashlyticsAnalytics(int mode) {
        // Mode 2 leaves the delegate unset
        if (mode != 2) {
            delegate = Executors.newCachedThreadPool();
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public CrashlyticsAnalytics(g7_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a(a_2 prev) {
        delegate = prev;

        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public void b(String requestId, int code, Throwable error, byte[] data, Map map) {
        ((g7_2) this.delegate).h(requestId, code, error, data, map);
    }

    @Override
    public void c(String name, Bundle params) {
        a_2 analyticsEventReceiver = (a_2) this.delegate;
        // With no receiver set the event is dropped, as it also is when serialization fails.
        if (analyticsEventReceiver != null) {
            try {
                analyticsEventReceiver.a(eventToJson(name, params));
            } catch (JSONException e) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }
}
