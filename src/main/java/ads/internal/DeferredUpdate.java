/*
 * When run, passes a flag and a timestamp captured at construction to
 * controller.listener.onUpdate. The listener field is read at run time, not at creation, so a
 * listener swapped in between the two receives the update.
 */
package ads.internal;

public final class DeferredUpdate implements Runnable {
    public final PlaybackController owner;
    public final boolean flag;
    public final long timestamp;

    public DeferredUpdate(PlaybackController controller, boolean flag, long timestamp) {
        this.owner = controller;
        this.flag = flag;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        PlaybackController controller = this.owner;
        boolean flag = this.flag;
        long timestamp = this.timestamp;
        controller.listener.onUpdate(flag, timestamp);
    }
}
