/*
 * Gives an implementer one SharedPreferences file, named by getGroupName, for reading and writing
 * string values. Each helper call fetches that file again from the application context of the
 * shared media context, in mode 0.
 */
package jallalor;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsarel.media_manager.MediaContextKt;

import kotlin.jvm.internal.Intrinsics;

public interface MediaPreferences {

    String getGroupName();

    final class PreferenceHelpers {

        /**
         * Returns null when the key is absent, because null is the default passed to getString.
         */
        public static String getString(MediaPreferences mediaPreferences, String key) {
            Intrinsics.checkNotNullParameter(key, "key");
            return getSharedPreferences$default(mediaPreferences, MediaContextKt.getMediaContext(), 0, 2, null).getString(key, null);
        }

        /**
         * Removing and then putting the key in the same editor leaves only the new value. apply()
         * writes in the background and reports no failure.
         */
        public static void putString(MediaPreferences mediaPreferences, String key, String value) {
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(value, "value");
            SharedPreferences.Editor edit = getSharedPreferences$default(mediaPreferences, MediaContextKt.getMediaContext(), 0, 2, null).edit();
            edit.remove(key);
            edit.putString(key, value);
            edit.apply();
        }

        /**
         * Follows the Kotlin default-argument pattern: when bit 2 of the mask is set, the mode was
         * not supplied and is forced to 0. Both callers pass mask 2, so the mode is 0 whatever i
         * holds.
         */
        public static SharedPreferences getSharedPreferences$default(MediaPreferences mediaPreferences, Context context, int i, int i2, Object obj) {
            if ((i2 & 2) != 0) {
                i = 0;
            }
            final SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(mediaPreferences.getGroupName(), i);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.applicationConte\u2026ferences(groupName, mode)");
            return sharedPreferences;
        }
    }
}
