/*
 * Maps string keys to weakly held views, so map entries do not keep views alive, plus one strongly
 * held view.
 */
package ads.internal;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class ViewReferenceCache {

    public final Map<String, WeakReference<View>> viewReferences = new HashMap();

    public View view;
}
