/*
 * Produces the signal bundle for one ad unit and session as an AdFuture. The bundle is filled
 * synchronously when the include-signals flag is on. It is then handed to a SignalBundleTask
 * together with this provider, so the task can reach both the stored identifiers and the copied
 * signals.
 */
package ads.internal;

import android.os.Bundle;

import com.google.android.gms.ads.internal.util.zzg;
import com.google.android.gms.ads.internal.zzt;

public final class AdSignalBundleProvider implements SignalSource {
    public static final Object LOCK = new Object();
    public final String adUnitId;
    public final String sessionId;
    public final SignalCollector signalCollector;
    public final AdSignals adSignals;
    public final DeviceInfo deviceInfo;
    public final zzg settings;

    public AdSignalBundleProvider(
    String adUnitId,
    String sessionId,
    SignalCollector signalCollector,
    AdSignals adSignals,
    DeviceInfo deviceInfo
  ) {
        this.adUnitId = adUnitId;
        this.sessionId = sessionId;
        this.signalCollector = signalCollector;
        this.adSignals = adSignals;
        this.deviceInfo = deviceInfo;
        this.settings = zzt.zzo().c();
    }

    @Override
    public final AdFuture produce() {
        Bundle bundle = new Bundle();
        Flag<Boolean> includeSignals = FlagKeys.INCLUDE_AD_SIGNALS;
        // The flag is read again on every produce call. When it is off, the collector is not
        // invoked and the bundle passed to the task stays empty.
        if (AdClientRegistry.instance.flagReader.get(includeSignals).booleanValue()) {
            this.signalCollector.collect(this.deviceInfo.signalData);
            bundle.putAll(this.adSignals.toBundle());
        }
        return com.google.android.gms.internal.ads.n1_2.w(new SignalBundleTask(this, bundle));
    }
}
