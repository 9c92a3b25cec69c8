/*
 * Holds two zzfhy values in final fields set by the constructor.
 */
package ads.internal;

import com.google.android.gms.internal.ads.zzfhy;

public final class ObjectPair {
	public final zzfhy first;
	public final zzfhy second;

	public ObjectPair(zzfhy zzfhy, zzfhy zzfhy2) {
		this.first = zzfhy;
		this.second = zzfhy2;
	}
}
