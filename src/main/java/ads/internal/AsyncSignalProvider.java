/*
 * Produces GmaSignals asynchronously by submitting a SignalTask that holds this provider, and
 * through it the SignalConfig, to the given executor, and returns the executor's future.
 */
package ads.internal;

public final class AsyncSignalProvider implements SignalSource<GmaSignals> {
    public final ListeningExecutor executor;
    public final SignalConfig signals;

    public AsyncSignalProvider(
    ListeningExecutor executor,
    SignalConfig signals
  ) {
        this.executor = executor;
        this.signals = signals;
    }
@Override
    public final AdFuture<GmaSignals> produce() {
        return this.executor.submit(new SignalTask(this, 1));
    }
}
