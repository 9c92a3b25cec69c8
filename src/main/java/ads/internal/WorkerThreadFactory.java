/*
 * Names each new thread "AdWorker(SCION_TASK_EXECUTOR) #" followed by a counter that starts at 1,
 * so the threads read #1, #2 and so on.
 */
package ads.internal;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class WorkerThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount;

    public WorkerThreadFactory(AdExecutors executors) {
        this.threadCount = new AtomicInteger(1);
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        // getAndIncrement gives out each number only once, even when threads are created
        // concurrently.
        return new Thread(runnable, strings.StringUtil.concat(42, "AdWorker(SCION_TASK_EXECUTOR) #", this.threadCount.getAndIncrement()));
    }
}
