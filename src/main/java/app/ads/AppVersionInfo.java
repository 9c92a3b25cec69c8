/*
 * Builds an app's identity: its application context, a client id, an empty sorted header map, and
 * a user-agent string made from the package name and version name.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.TreeMap;

import ads.internal.o60;

public final class AppVersionInfo {

    public final String userAgent;
    public final Map<String, String> headers;
    public  final String clientId;
    public final Context appContext;
    public String platformName;
    public String sdkVersion;

    /**
     * The result is "packageName-versionName". For example, package "com.example" at version "2.1"
     * gives "com.example-2.1". A null version name is turned into "null" by String.valueOf.
     */
    private String constructUserAgent(Context context) {
        String packageName = context.getPackageName();
        try {
            String versionName = q6.c_2.a(context).c(context.getPackageName(), 0).versionName;
            return (new StringBuilder(String.valueOf(packageName).length() + 1 + String.valueOf(versionName).length())).append(packageName).append("-").append(versionName).toString();
        } catch (PackageManager.NameNotFoundException namenotfoundexception) {
            o60.zzh("Unable to get package version name for reporting", namenotfoundexception);
            // If the package lookup throws NameNotFoundException, the error is reported and the
            // result becomes "packageName-missing". Construction still succeeds in that case.
            return String.valueOf(packageName).concat("-missing");
        }
    }

    public AppVersionInfo(Context context, String clientId) {
        appContext = context.getApplicationContext();
        this.clientId = clientId;
        // A TreeMap keeps header keys in sorted order. platformName and sdkVersion are left null
        // until callers assign them.
        headers = new TreeMap<>();
        // Built from the context passed in, not from appContext, so it runs after the other final
        // fields are set.
        userAgent = constructUserAgent(context);
    }
}
