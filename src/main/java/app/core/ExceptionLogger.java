/*
 * Uncaught-exception handler that logs the throwable to the host's error log under the name given
 * at construction. It ignores the thread argument, and synchronized serialises reports that arrive
 * at the same time.
 */
package app.core;

public final class ExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final WorkerScheduler owner;
    public final String threadName;

    public ExceptionLogger(WorkerScheduler owner, String threadName) {
        this.owner = owner;
        this.threadName = threadName;
    }

    @Override
    public final synchronized void uncaughtException(Thread thread, Throwable e) {
        ((MeasurementHost) owner.host).logger().errors.log(threadName, e);
    }
}
