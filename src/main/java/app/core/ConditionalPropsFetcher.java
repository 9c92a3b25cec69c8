/*
 * Fetches conditional properties from the connected measurement service and hands them to a thread
 * waiting on the shared AtomicReference. run() holds that reference's monitor for the whole call
 * and stores either the service result or an empty list. It calls notify() in finally, so a waiter
 * wakes on failure too. After a successful service call it reports completion to the owning
 * ServiceConnectionManager.
 */
package app.core;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzq;

import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ConditionalPropsFetcher implements Runnable {
    public final ServiceConnectionManager owner;
    /**
     * Shared with the waiting caller; it is both the output slot and the monitor used for wait and
     * notify.
     */
    public final AtomicReference result;
    public final String appId;
    public final String origin;
    public final zzq clientInfo;

    public ConditionalPropsFetcher(ServiceConnectionManager owner, AtomicReference result, String appId, String origin, zzq clientInfo) {
        this.owner = owner;
        this.result = result;
        this.appId = appId;
        this.origin = origin;
        this.clientInfo = clientInfo;
    }

    @Override
    public final void run() {
        synchronized (result) {
            try {
                try {
                    ServiceConnectionManager manager = owner;
                    MeasurementService service = manager.service;
                    if (service == null) {
                        ((MeasurementHost) manager.host).logger().errors.log("(legacy) Failed to get conditional properties; not connected to service", null, appId, origin);
                        // Without a connection the waiter still gets an empty list rather than
                        // null, and onServiceCallFinished is not called on this path.
                        result.set(Collections.emptyList());
                    } else {
                        if (TextUtils.isEmpty(null)) {
                            Objects.requireNonNull(clientInfo, "null reference");
                            result.set(service.getConditionalProperties(appId, origin, clientInfo));
                        } else {
                            result.set(service.getConditionalPropertiesByApp(null, appId, origin));
                        }
                        owner.onServiceCallFinished();
                    }
                } catch (RemoteException e) {
                    ((MeasurementHost) owner.host).logger().errors.log("(legacy) Failed to get conditional properties; remote exception", null, appId, e);
                    result.set(Collections.emptyList());
                }
            } finally {
                // notify() must run while the monitor is held, which the enclosing synchronized
                // block guarantees.
                result.notify();
            }
        }
    }
}
