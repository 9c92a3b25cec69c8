/*
 * Produces a StaticSignal asynchronously: each call hands the shared DefaultSignalTask.instance to
 * the stored TaskExecutor and returns the resulting future.
 */
package ads.internal;

public final class AsyncValueProvider implements SignalSource<StaticSignal> {
    public final TaskExecutor taskSource;

    public AsyncValueProvider(TaskExecutor executor) {
        this.taskSource = executor;
    }

    @Override
    public final FutureResult<StaticSignal> produce() {
        return this.taskSource.submit(DefaultSignalTask.instance);
    }
}
