/*
 * Produces an AppSignal by submitting a new SignalTask with this provider and the value 3; the
 * constructor keeps only the executor.
 */
package ads.internal;

import android.content.Context;

public final class TaskProvider implements SignalSource<AppSignal> {
    public final TaskExecutor taskSource;

    public TaskProvider(Context context, String str, TaskExecutor executor) {
        this.taskSource = executor;
    }

    @Override
    public final FutureResult<AppSignal> produce() {
        return this.taskSource.submit(new SignalTask(this, 3));
    }
}
