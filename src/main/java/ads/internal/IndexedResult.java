/*
 * A PlaybackIntents subclass that only adds a fixed integer index.
 */
package ads.internal;

public final class IndexedResult extends playback.PlaybackIntents {
    public final int index;
    
    public IndexedResult(int index) {
        this.index = index;
    }
}
