/*
 * Singleton ValueSupplier that returns the zzb() value from the b0_2 provider afresh on every
 * get(), with nothing cached.
 */
package app.core;

public final class ZzbMeasurementSupplier implements ValueSupplier {
    public static final ZzbMeasurementSupplier INSTANCE = new ZzbMeasurementSupplier();

    @Override
    public final Object get() {
        Flag flag = MeasurementFlags.baseFlag;
        return com.google.android.gms.internal.measurement.b0_2.x.zza_2().zzb();
    }
}
