/*
 * Holds a lock object and two volatile fields, starting with state 1 and lastUpdate 0.
 */
package ads.internal;

public final class LockedState {

    public final Object lock = new Object();
    public volatile long lastUpdate;
    public volatile int state;

    public LockedState() {
        this.state = 1;
        this.lastUpdate = 0L;
    }
}
