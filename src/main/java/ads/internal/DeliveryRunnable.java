/*
 * Delivers one network response to its request on whatever thread runs it, then runs an optional
 * follow-up.
 */
package ads.internal;

import com.google.android.gms.internal.ads.zzahb;

public final class DeliveryRunnable implements Runnable {
    public final NetworkRequest request;
    public final NetworkResponse response;
    public final Runnable runnable;

    public DeliveryRunnable(NetworkRequest request, NetworkResponse response, Runnable runnable) {
        this.request = request;
        this.response = response;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        request.markDelivered();
        NetworkResponse response = this.response;
        zzahb error = (zzahb) response.error;
        // A non-null error takes precedence, and the result is only delivered when error is null.
        if (error == null) {
            request.deliverResponse(response.result);
        } else {
            request.deliverError(error);
        }
        // An intermediate response only adds a marker instead of finishing the request. Otherwise
        // the request is finished with "done" before the follow-up runnable, which may be null.
        if (this.response.intermediate) {
            request.addMarker("intermediate-response");
        } else {
            request.finish("done");
        }
        Runnable runnable = this.runnable;
        if (runnable != null) {
            runnable.run();
        }
    }
}
