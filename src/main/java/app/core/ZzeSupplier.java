/*
 * Singleton ValueSupplier that returns the zze() value from the i_2 provider afresh on every
 * get(), uncached.
 */
package app.core;

public final class ZzeSupplier implements ValueSupplier {
    public static final ZzeSupplier INSTANCE = new ZzeSupplier();

    @Override
    public final Object get() {
        Flag flag = MeasurementFlags.baseFlag;
        return com.google.android.gms.internal.measurement.i_2.x.zza_2().zze();
    }
}
