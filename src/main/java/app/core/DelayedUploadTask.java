/*
 * Runnable that applies an EventState and dispatches it with false as the fourth argument, without
 * updating the manager's timestamp. When the host config enables the secondary-state flag, it then
 * applies the secondary state.
 */
package app.core;

public final class DelayedUploadTask implements Runnable {
    public final EventManager owner;
    public final EventState event;
    public final int index;
    public final long timestamp;
    public final boolean flag;
    public final EventState secondaryEvent;

    public DelayedUploadTask(EventManager owner, EventState event, int i, long j, boolean flag, EventState secondaryEvent) {
        this.owner = owner;
        this.event = event;
        this.index = i;
        // Passed to dispatchState in the slot where the event task passes its delay.
        this.timestamp = j;
        this.flag = flag;
        this.secondaryEvent = secondaryEvent;
    }

    @Override
    public final void run() {
        owner.applyState(event);
        EventManager.dispatchState(owner, event, index, timestamp, false, flag);
        com.google.android.gms.internal.measurement.e0_2.b();
        MeasurementHost host = (MeasurementHost) owner.host;
        if (host.config.isEnabled(null, MeasurementFlags.secondaryStateFlag)) {
            EventManager.applySecondaryState(owner, event, secondaryEvent);
        }
    }
}
