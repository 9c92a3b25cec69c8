/*
 * Binder interface with three callbacks: an ad event, an error code and a readiness notice.
 */
package ads.internal;

import android.os.IInterface;

import com.google.android.gms.internal.ads.zzbew;

public interface IAdCallback extends IInterface {
    public void onAdEvent(zzbew event);
    public void onErrorCode(int errorCode);
    public void notifyReady();
}
