/*
 * Exposes a Timeline together with a manifest returned as an untyped Object.
 */
package ads.internal;

import com.google.android.exoplayer2.Timeline;

public interface TimelineSource {
    Timeline getTimeline();

    Object getManifest();
}
