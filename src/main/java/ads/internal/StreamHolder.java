/*
 * Mutable holder for a list or array of entries with a count, position and stream. The int
 * constructor allocates a StreamEntry array of that size with count 0.
 */
package ads.internal;

import java.io.InputStream;
import java.util.List;

public final class StreamHolder {
    public int count;
    public int position;
    public final Object items;
    public Object stream;

    public StreamHolder(int size) {
        this.items = new StreamEntry[size];
        this.count = 0;
    }

    public StreamHolder(int position, List items, int count, InputStream stream) {
        this.position = position;
        this.items = items;
        this.count = count;
        this.stream = stream;
    }
}
