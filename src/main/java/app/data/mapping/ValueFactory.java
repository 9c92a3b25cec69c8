/*
 * Holds tag-selected shared instances that serve as bundle rebuilders and as a few fixed
 * callbacks. When applied, it treats the argument as a Throwable and always throws a
 * SynchronizationException with that Throwable as its cause. When rebuilding from a Bundle, tag 2
 * builds an r_2.g from three longs and two floats, and any other tag builds a MediaTrackGroupArray
 * from a parcelable list. The extractor factory returns one ContainerParser, invoke calls F on the
 * player it receives, and onSuccess runs the Action it is given.
 */
package app.data.mapping;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.common.collect.ImmutableList;

import actions.Action;
import containers.ContainerParser;
import extractor.ExtractorFactory;
import extractor.StreamExtractor;
import source.MediaTrackGroup;
import source.MediaTrackGroupArray;
import tasks.SuccessListener;
import transport.Encoding;
import util.BundleUtils;
import util.ListenerList;

import java.util.List;
import java.util.Map;

public final class ValueFactory implements EventStore.Function, ListenerList.Event,
    com.google.android.exoplayer2.f_2.a_2, ExtractorFactory, HlsPlaylistTracker.a_2, SuccessListener {

    public final int tag;
    /**
     * Tag 2 alone selects the first branch of e(); the other five instances all build a
     * MediaTrackGroupArray.
     */
    public static final ValueFactory parserOne = new ValueFactory(1);
    public static final ValueFactory parserTwo = new ValueFactory(2);
    public static final ValueFactory parserThree = new ValueFactory(3);
    public static final ValueFactory parserFour = new ValueFactory(4);
    public static final ValueFactory parserFive = new ValueFactory(5);
    public static final ValueFactory parserSix = new ValueFactory(6);


    public ValueFactory(final int tag) {
        this.tag = tag;
    }

    public StreamExtractor[] buildExtractors() {
        // Each call builds a new single-element array holding one ContainerParser.
        return new StreamExtractor[]{ new ContainerParser() }; }

    @Override
    public Object apply(final Object exception) {
        Throwable cause = (Throwable) exception;
        Encoding encoding = EventStore.DEFAULT_ENCODING;
        // Never returns normally; any caller using this as an EventStore.Function receives this
        // exception with the original throwable attached as its cause.
        throw new SynchronizationException("Timed out while trying to open db.", cause);
    }

    @Override
    public com.google.android.exoplayer2.f_2 e(final Bundle bundle) {
        switch (tag) {
            case 2:
                // Missing longs fall back to -9223372036854775807L and missing floats to
                // -3.4028235E38f, so a value that was never stored keeps its marker.
                final long targetOffsetMs = bundle.getLong(com.google.android.exoplayer2.r_2.g.c(0), -9223372036854775807L);
                final long minOffsetMs = bundle.getLong(com.google.android.exoplayer2.r_2.g.c(1), -9223372036854775807L);
                final long maxOffsetMs = bundle.getLong(com.google.android.exoplayer2.r_2.g.c(2), -9223372036854775807L);
                final float minPlaybackSpeed = bundle.getFloat(com.google.android.exoplayer2.r_2.g.c(3), -3.4028235E38f);
                final float maxPlaybackSpeed = bundle.getFloat(com.google.android.exoplayer2.r_2.g.c(4), -3.4028235E38f);
                return new com.google.android.exoplayer2.r_2.g(targetOffsetMs, minOffsetMs, maxOffsetMs, minPlaybackSpeed, maxPlaybackSpeed);
            case 1:
            default:
                MediaTrackGroupArray emptyGroups = MediaTrackGroupArray.EMPTY;
                // Integer.toString(0, 36) produces the key "0", and ImmutableList.t() is the
                // fallback passed to fromBundleList.
                final List list = BundleUtils.fromBundleList(MediaTrackGroup.CREATOR, bundle.getParcelableArrayList(Integer.toString(0, 36)), ImmutableList.t());
                final MediaTrackGroup[] array = (MediaTrackGroup[]) list.toArray(new MediaTrackGroup[0]);
                return new MediaTrackGroupArray(array);

        }
    }

    @Override
    public StreamExtractor[] createExtractors(Uri uri, Map map) {
        return this.buildExtractors();
    }

    @Override
    public void invoke(Object o) {
        com.google.android.exoplayer2.x_2.d_2 player = (com.google.android.exoplayer2.x_2.d_2) o;
        player.F();
    }

    @Override
    public void onSuccess(Object o) {
        Action consumer = (Action) o;
        // Runs the action synchronously on whatever thread delivers the success callback.
        consumer.run();
    }
}
