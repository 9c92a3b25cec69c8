/*
 * A pair of TimedQueue instances with some flags; hasItems looks only at primaryQueue.
 */
package ads.internal;

public final class SwapQueues {

    public boolean ready;
    public TimedQueue primaryQueue = new TimedQueue();
    public TimedQueue secondaryQueue = new TimedQueue();
    /**
     * Starts at Long.MIN_VALUE + 1, which is below every nonnegative timestamp.
     */
    public long lastTimestamp = -9_223_372_036_854_775_807L;
    public int state;

    public final boolean hasItems() {
        return this.primaryQueue.hasItems();
    }
}
