/*
 * Builds a FutureChain from a set of dependency futures, an executor context and a tag. chainTask
 * combines the dependencies, derives a no-op completion future on the default ads executor, and
 * submits the given task through the same combiner on the context's executor.
 */
package ads.internal;

import java.util.List;
import java.util.concurrent.Callable;

public final class TaskChain {
    public final ExecutorContext executor;
    public final List<PendingFuture<?>> dependencies;
    public final Object tag;

    public TaskChain(ExecutorContext executorContext, Object obj, List list) {
        this.executor = executorContext;
        this.tag = obj;
        this.dependencies = list;
    }

    public <O> FutureChain<O> chainTask(Callable<O> asyncFunction) {
        TaskCombiner combiner = com.google.android.gms.internal.ads.FutureUtils.combineAll(this.dependencies);
        // allDone runs only NoOpCallable; the chain keeps it alongside the task's own future.
        PendingFuture allDone = combiner.call(NoOpCallable.INSTANCE, com.google.android.gms.internal.ads.AdExecutors.defaultExecutor);
        ExecutorContext executorContext;
        return new FutureChain<>(executorContext = this.executor, this.tag, allDone, this.dependencies, combiner.call(asyncFunction, executorContext.executor));
    }

}
