/*
 * Resolves the package that owns a bundled string resource. If the context's resources cannot find
 * that id, it falls back to the context's own package name.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import com.dalsarel.anplayer.R;

public final class PackageNameResolver {
    public static String resolvePackageName(Context context) {
        String packageName;
        try {
            packageName = context.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            packageName = context.getPackageName();
        }
        return packageName;
    }
}
