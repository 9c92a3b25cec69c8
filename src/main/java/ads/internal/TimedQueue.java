/*
 * Keeps a FIFO list of timed entries that expire once they reach maxAge milliseconds; size and
 * poll drop expired entries before answering, and QueueStats counts expirations, polls and hits.
 */
package ads.internal;

import com.google.android.gms.ads.internal.AdsRuntime;

import java.util.LinkedList;

public final class TimedQueue {
    public final int maxAge;
    public final QueueStats stats;
    public final int maxSize;
    public final LinkedList<TimedItem<?, ?>> entries = new LinkedList<>();

    public TimedQueue(int i, int i2) {
        this.maxSize = i;
        this.maxAge = i2;
        this.stats = new QueueStats();
    }

    // Drops entries from the head that are older than maxAge.
    public void evictExpired() {
        while (!this.entries.isEmpty()) {
            TimedItem<?, ?> first = this.entries.getFirst();
            // Example: maxAge 1000, entry stamped 5000, clock 6000 gives 1000, which is not below
            // 1000, so it is evicted; only the head is tested, so the loop stops at the first
            // fresh entry.
            if (AdsRuntime.getClock().currentTimeMillis() - first.timestamp < this.maxAge) {
                return;
            }
            this.stats.expiredCount++;
            this.stats.snapshot.expiredTotal++;
            this.entries.remove();
        }
    }

    public int size() {
        evictExpired();
        return this.entries.size();
    }

    public TimedItem<?, ?> poll() {
        // Time and poll count are recorded before eviction, so polls of an empty queue are counted
        // too, while hitCount rises only when an item is returned.
        this.stats.lastPollTime = AdsRuntime.getClock().currentTimeMillis();
        this.stats.pollCount++;
        evictExpired();
        if (this.entries.isEmpty()) {
            return null;
        }
        TimedItem<?, ?> remove2 = this.entries.remove();
        if (remove2 != null) {
            this.stats.hitCount++;
            this.stats.snapshot.taken = true;
        }
        return remove2;
    }
}
