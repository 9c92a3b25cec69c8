/*
 * Fills a target Bundle with quality signals and with sequence and session identifiers taken from
 * an AdSignalBundleProvider. Runtime flags, read on every call, decide where the quality signals
 * come from.
 */
package ads.internal;

import android.os.Bundle;

import java.util.Objects;

public final class QualitySignalsListener implements SignalWriter {

    public final Bundle signals;
    public final AdSignalBundleProvider owner;

    public QualitySignalsListener(AdSignalBundleProvider provider, Bundle bundle) {
        this.owner = provider;
        this.signals = bundle;
    }

    @Override
    public final void write(Object obj) {
        AdSignalBundleProvider provider = this.owner;
        Bundle bundle = this.signals;
        Bundle target = (Bundle) obj;
        Objects.requireNonNull(provider);
        // With qualitySignalsFromInit off, signals are collected again from the device data,
        // holding AdSignalBundleProvider.LOCK only when qualitySignalsSynchronized is on. With
        // qualitySignalsFromInit on, the bundle given at construction is written unchanged.
        if (!AdsRuntime.instance.flagStore.get(Flags.qualitySignalsFromInit).booleanValue()) {
            if (AdsRuntime.instance.flagStore.get(Flags.qualitySignalsSynchronized).booleanValue()) {
                synchronized (AdSignalBundleProvider.LOCK) {
                    provider.signalCollector.update(provider.deviceInfo.signalData);
                    target.putBundle("quality_signals", provider.adSignals.toBundle());
                }
            } else {
                provider.signalCollector.update(provider.deviceInfo.signalData);
                target.putBundle("quality_signals", provider.adSignals.toBundle());
            }
        } else {
            target.putBundle("quality_signals", bundle);
        }
        // seq_num holds the ad unit id, and session_id is empty whenever provider.logger.zzL()
        // returns true.
        target.putString("seq_num", provider.adUnitId);
        target.putString("session_id", provider.logger.zzL() ? "" : provider.sessionId);
    }
}
