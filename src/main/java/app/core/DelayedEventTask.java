/*
 * Runnable that applies an EventState on its EventManager, records its timestamp, and dispatches
 * the state. If the host config enables the secondary-state flag, it then applies the secondary
 * state. The steps always run in this order on whichever thread executes the task.
 */
package app.core;

public final class DelayedEventTask implements Runnable {
    public final EventManager owner;
    public final EventState event;
    public final long timestamp;
    public final int index;
    public final long delay;
    public final boolean flag;
    public final EventState secondaryEvent;

    public DelayedEventTask(EventManager owner, EventState event, long timestamp, int i, long j, boolean flag, EventState secondaryEvent) {
        this.owner = owner;
        this.event = event;
        this.timestamp = timestamp;
        this.index = i;
        this.delay = j;
        this.flag = flag;
        this.secondaryEvent = secondaryEvent;
    }

    @Override
    public final void run() {
        owner.applyState(event);
        // The upload task skips this timestamp update and passes false where this task passes true
        // to dispatchState.
        owner.updateTimestamp(timestamp, false);

        int n = index;
        long l = delay;
        boolean flag3 = flag;
        EventManager.dispatchState(owner, event, n, l, true, flag3);

        com.google.android.gms.internal.measurement.e0_2.b();
        MeasurementHost host = (MeasurementHost) owner.host;
        if (host.config.isEnabled(null, MeasurementFlags.secondaryStateFlag)) {
            EventManager.applySecondaryState(owner, event, secondaryEvent);
        }
    }
}
