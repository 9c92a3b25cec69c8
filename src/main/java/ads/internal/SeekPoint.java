/*
 * Immutable pair of a microsecond timestamp and a sample index; note that the constructor takes
 * the time first.
 */
package ads.internal;

public final class SeekPoint {
    public final int sampleIndex;
    public final long timeUs;

    public SeekPoint(long timeUs, int sampleIndex) {
        this.timeUs = timeUs;
        this.sampleIndex = sampleIndex;
    }
}
