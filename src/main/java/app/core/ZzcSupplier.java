/*
 * Singleton ValueSupplier that returns the zzc() value from the i_2 provider afresh on every
 * get(), uncached.
 */
package app.core;

public final class ZzcSupplier implements ValueSupplier {
    public static final ZzcSupplier INSTANCE = new ZzcSupplier();

    @Override
    public final Object get() {
        Flag flag = MeasurementFlags.baseFlag;
        return com.google.android.gms.internal.measurement.i_2.x.zza_2().zzc();
    }
}
