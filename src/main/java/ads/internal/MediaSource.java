/*
 * ExoPlayer-style media source contract covering caller registration, period creation and release,
 * and listener management. Callers go through prepareSource, enable, disable and releaseSource,
 * each identified by the MediaSourceCaller passed in. Event and DRM listeners are added together
 * with a Handler and removed by the listener instance alone.
 */
package ads.internal;

import android.os.Handler;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId;
import com.google.android.exoplayer2.source.MediaSource.MediaSourceCaller;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

public interface MediaSource {
    Timeline getInitialTimeline();

    void releasePeriod(MediaPeriod period);

    void removeDrmEventListener(DrmSessionEventListener listener);

    MediaItem getAdFormat();

    void addEventListener(Handler handler, MediaSourceEventListener listener);

    void enable(MediaSourceCaller caller);

    void prepareSource(MediaSourceCaller caller, TransferListener transferListener);

    void removeEventListener(MediaSourceEventListener listener);

    void addDrmEventListener(Handler handler, DrmSessionEventListener listener);

    void disable(MediaSourceCaller caller);

    /**
     * Pairs with releasePeriod, which takes the MediaPeriod returned here. startPositionUs is the
     * start position within the period, in microseconds.
     */
    MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

    void releaseSource(MediaSourceCaller caller);

    boolean isSingleWindow();

    void maybeThrowSourceInfoRefreshError();
}
