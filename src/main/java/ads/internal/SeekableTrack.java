/*
 * Loading-control contract: buffered and next-load positions, loading state, and load
 * continuation.
 */
package ads.internal;

public interface SeekableTrack {
    boolean continueLoading(long positionUs);

    void reevaluateBuffer(long positionUs);

    long getBufferedPositionUs();

    long getNextLoadPositionUs();

    boolean isLoading();
}
