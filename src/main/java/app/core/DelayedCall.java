/*
 * Runnable that, on whatever thread runs it, passes the timestamp captured at construction to
 * TimestampHandler.update.
 */
package app.core;

public final class DelayedCall implements Runnable {
    public final long timestamp;
    public final TimestampHandler owner;

    public DelayedCall(TimestampHandler owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        owner.update(timestamp);
    }
}
