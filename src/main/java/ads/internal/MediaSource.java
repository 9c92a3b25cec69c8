package ads.internal;

import android.os.Handler;

public interface MediaSource {
    MediaTimeline getInitialTimeline();

    void releasePeriod(MediaPeriod period);

    void removeDrmEventListener(DrmEventListener listener);

    com.google.android.gms.internal.ads.c_2 getAdFormat();

    void addEventListener(Handler handler, SourceEventListener listener);

    void enable(SourceCaller caller);

    void prepareSource(SourceCaller caller, TransferListener transferListener);

    void removeEventListener(SourceEventListener listener);

    void addDrmEventListener(Handler handler, DrmEventListener listener);

    void disable(SourceCaller caller);

    MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

    void releaseSource(SourceCaller caller);

    boolean isSingleWindow();

    void maybeThrowSourceInfoRefreshError();
}
