/*
 * Produces a ContextSignal asynchronously: each produce call submits a new SignalTask, built from
 * this provider and the value 2, to the stored TaskExecutor and returns its future.
 */
package ads.internal;

import android.content.Context;

public final class ContextTaskProvider implements SignalSource<ContextSignal> {
    public final AdExecutors executorProvider;
    public final Context context;
    public final TaskExecutor taskSource;

    public ContextTaskProvider(AdExecutors executor,
                               TaskExecutor taskExecutor,
                               Context context) {
        this.executorProvider = executor;
        this.taskSource = taskExecutor;
        this.context = context;
    }

    @Override
    public final FutureResult<ContextSignal> produce() {
        return this.taskSource.submit(new SignalTask(this, 2));
    }
}
