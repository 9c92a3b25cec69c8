/*
 * Stateless shared callback. As a ValueSupplier it reads a fresh value from the measurement
 * provider on each get(), and as a ListenerAction it fires the Notifier it is given. INSTANCE and
 * ALT_INSTANCE behave identically.
 */
package app.core;

import ads.ListenerAction;
import ads.Notifier;

public final class SignalDispatcher implements ValueSupplier, ListenerAction {
    public static final SignalDispatcher INSTANCE = new SignalDispatcher();
    public static final SignalDispatcher ALT_INSTANCE = new SignalDispatcher();

    @Override
    public Object get() {
        Flag flag = MeasurementFlags.baseFlag;
        return com.google.android.gms.internal.measurement.m_2.x.zza_2().zzq();
    }

    @Override
    public void invoke(Object obj) {
        ((Notifier) obj).fire();
    }
}
