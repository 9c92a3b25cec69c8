/*
 * Client-side proxy binding a remote IBinder to the rewarded ad SKU listener interface descriptor.
 */
package ads.internal;

import android.os.IBinder;

public final class RewardedSkuListenerProxy extends RemoteProxy {
    public RewardedSkuListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.rewarded.client.IRewardedAdSkuListener");
    }
}
