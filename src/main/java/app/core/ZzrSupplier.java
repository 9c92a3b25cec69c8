/*
 * Singleton ValueSupplier that returns the zzr() value from the m_2 provider afresh on every
 * get(), uncached.
 */
package app.core;

public final class ZzrSupplier implements ValueSupplier {
    public static final ZzrSupplier INSTANCE = new ZzrSupplier();

    @Override
    public final Object get() {
        Flag flag = MeasurementFlags.baseFlag;
        return com.google.android.gms.internal.measurement.m_2.x.zza_2().zzr();
    }
}
