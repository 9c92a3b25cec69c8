/*
 * Fetches conditional properties from the measurement service and delivers them as an ArrayList to
 * a ResultCallback through the host's result dispatcher. Nothing waits on shared state here; the
 * callback is the only output.
 */
package app.core;

import android.os.RemoteException;

import callbacks.ResultCallback;

import com.google.android.gms.measurement.internal.zzq;

import java.util.ArrayList;
import java.util.Objects;

public final class ConditionalPropsTask implements Runnable {
    public final zzq clientInfo;
    public final ServiceConnectionManager owner;
    public final String name;
    public final String origin;
    public final ResultCallback callback;

    public ConditionalPropsTask(ServiceConnectionManager owner, String name, String origin, zzq clientInfo, ResultCallback callback) {
        this.owner = owner;
        this.name = name;
        this.origin = origin;
        this.clientInfo = clientInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Starts empty so that the not-connected and remote-exception paths deliver an empty list
        // instead of null.
        ArrayList arrayList = new ArrayList();
        try {
            ServiceConnectionManager manager = owner;
            MeasurementService service = manager.service;
            if (service == null) {
                ((MeasurementHost) manager.host).logger().errors.log("Failed to get conditional properties; not connected to service", name, origin);
            } else {
                Objects.requireNonNull(clientInfo, "null reference");
                arrayList = ResultUtils.toArrayList(service.getConditionalProperties(name, origin, clientInfo));
                owner.onServiceCallFinished();
            }
        } catch (RemoteException e) {
            ((MeasurementHost) owner.host).logger().errors.log("Failed to get conditional properties; remote exception", name, origin, e);
        } finally {
            // Delivery sits in finally, so the callback gets the current list even when an
            // unchecked exception, such as the null check on clientInfo, escapes run().
            MeasurementHost host = (MeasurementHost) owner.host;
            host.results().deliver(callback, arrayList);
        }
    }
}
