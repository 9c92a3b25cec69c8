/*
 * Immutable pairing of a timestamp with a list of BatchEntry items; the list reference is stored
 * as given.
 */
package ads.internal;

import java.util.List;

public final class EntryBatch {
    public final long timestamp;
    public final List<BatchEntry> entries;

    public EntryBatch(long timestamp, List<BatchEntry> entries) {
        this.timestamp = timestamp;
        this.entries = entries;
    }
}
