/*
 * Binder interface for overlay callbacks: an intent handler, an event carrying a wrapped object
 * and two strings, and completion.
 */
package ads.internal;

import android.content.Intent;
import android.os.IInterface;

public interface IOverlayCallback extends IInterface {
    void handleIntent(Intent intent);

    void onEvent(com.google.android.gms.dynamic.IObjectWrapper wrapper, String first, String second);

    void onFinished();
}
