/*
 * Singleton ValueSupplier that returns the zzb() value from the e0_2 provider afresh on every
 * get(), uncached.
 */
package app.core;

public final class ZzbSupplier implements ValueSupplier {
    public static final ZzbSupplier INSTANCE = new ZzbSupplier();

    @Override
    public final Object get() {
        Flag flag = MeasurementFlags.baseFlag;
        return com.google.android.gms.internal.measurement.e0_2.x.zza_2().zzb();
    }
}
