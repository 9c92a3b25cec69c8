/*
 * Holds shared mapper instances that each carry a tag, plus callbacks that do not depend on the
 * tag. When given a Cursor, tag 0 yields the first column of the first row as a Long, and other
 * tags yield whether the cursor has any rows. When rebuilding from a Bundle, tags 3, 6 and 7 each
 * build their own object, and any other tag rebuilds a TrackOverrides.Entry. The extractor
 * factory, minimum-SDK reader, frame filter, JSON reader and listener event always act the same
 * way whatever the tag.
 */
package app.data.mapping;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.JsonReader;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoTimeoutException;
import com.google.common.primitives.Ints;

import checks.Checks;
import containers.FlaggedContainerParser;
import extractor.ExtractorFactory;
import extractor.StreamExtractor;
import id3.TagDecoder;
import mp3.AudioStreamExtractor;
import reports.ReportJsonParser;
import selection.DefaultSelector;
import selection.TrackOverrides;
import source.MediaTrackGroup;
import transport.Encoding;
import util.ListenerList;
import versions.LibraryVersions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public final class CursorMapper implements EventStore.Function, ListenerList.Event, com.google.android.exoplayer2.f_2.a_2,
    TagDecoder.FrameFilter, ExtractorFactory, LibraryVersions.ValueReader, ReportJsonParser.ObjectReader {

    /**
     * The tag given to the constructor, not the field name, selects the branch; for example,
     * mapperSeven carries tag 8 and mapperEight carries tag 9.
     */
    public static final CursorMapper mapperOne = new CursorMapper(1);
    public static final CursorMapper mapperTwo = new CursorMapper(2);
    public static final CursorMapper mapperThree = new CursorMapper(3);
    public static final CursorMapper mapperFour = new CursorMapper(4);
    public static final CursorMapper mapperFive = new CursorMapper(5);
    public static final CursorMapper mapperSix = new CursorMapper(6);
    public static final CursorMapper mapperSeven = new CursorMapper(8);
    public static final CursorMapper mapperEight = new CursorMapper(9);

    public final int tag;

    public CursorMapper(final int tag) {
        this.tag = tag;
    }


    @Override
    public StreamExtractor[] createExtractors(Uri uri, Map map) {
        return this.buildExtractors();
    }

    @Override
    public Object apply(final Object o) {
        Cursor cursor = (Cursor) o;
        // With tag 0, a cursor whose first row holds 42 in column 0 yields 42L, and an empty
        // cursor yields 0L. Any other tag yields true only when getCount() is above zero.
        switch (tag) {
            case 0:
                Encoding backendName = EventStore.DEFAULT_ENCODING;
                Long lastRowId = 0L;
                if (cursor.moveToNext()) { lastRowId = cursor.getLong(0); }
                return lastRowId;
            default:
                Encoding defaultEncoding = EventStore.DEFAULT_ENCODING;
                return (cursor.getCount() > 0);
        }
    }

    public StreamExtractor[] buildExtractors() {
        // Each call builds a fresh single-element array holding one parser constructed with 0.
        return new StreamExtractor[]{ new FlaggedContainerParser(0) };
    }

    @Override
    public String getMinSdkVersion(Object o) {
        ApplicationInfo applicationInfo = ((Context) o)
                .getApplicationInfo();
        // ApplicationInfo.minSdkVersion exists only from API 24, so older devices and a missing
        // ApplicationInfo both produce an empty string instead of a number.
        if (applicationInfo == null || Build.VERSION.SDK_INT < 24) return "";

        return String.valueOf(applicationInfo.minSdkVersion);
    }

    @Override
    public com.google.android.exoplayer2.f_2 e(Bundle bundle) {
        // The default branch covers every tag other than 3, 6 and 7, so it also runs for tags such
        // as 1 or 9.
        switch (tag) {
            default:
                Bundle groupBundle = bundle
                        .getBundle(TrackOverrides.Entry.fieldKey(0));
                // The nested group bundle is required; without it, a NullPointerException is
                // thrown before any track group is built.
                Objects.requireNonNull(groupBundle);
                MediaTrackGroup fmt = (MediaTrackGroup) ((TaggedCreator) MediaTrackGroup.CREATOR).e(groupBundle);
                int[] integerArray = bundle
                        .getIntArray(TrackOverrides.Entry.fieldKey(1));
                // A missing index array produces an entry from the group alone; otherwise the
                // stored ints are passed along through Ints.p2.
                if (integerArray == null) {
                    return new TrackOverrides.Entry((MediaTrackGroup) fmt);
                }
                return new TrackOverrides.Entry((MediaTrackGroup) fmt, Ints.p2(integerArray));
            case 3:
                int fontWeight = bundle.getInt(com.google.android.exoplayer2.b0_2
                        .b(0), -1);
                boolean lenientFontWeight = false;
                // The int under key 0 defaults to -1 when absent and must equal 2, otherwise
                // Checks.checkArgument rejects the bundle.
                if (fontWeight == 2) {
                    lenientFontWeight = true;
                }

                Checks.checkArgument(lenientFontWeight);
                int adSpeed = bundle.getInt(com.google.android.exoplayer2.b0_2
                        .b(1), 5);
                float headerLogoSize = bundle.getFloat(com.google.android.exoplayer2.b0_2
                        .b(2), -1.0f);

                // -1.0f marks a float that was never stored, which selects the one-argument
                // constructor; any stored value, even 0.5f, selects the two-argument one.
                if (headerLogoSize == -1.0f) {
                    return new com.google.android.exoplayer2.b0_2(adSpeed);
                } else {
                    return new com.google.android.exoplayer2.b0_2(adSpeed, headerLogoSize);
                }
            case 6:
                long adCount = bundle.getLong(com.google.android.exoplayer2.source.ads.a_2.a_3.d(0));
                int count = bundle.getInt(com.google.android.exoplayer2.source.ads.a_2.a_3.d(1), -1);
                ArrayList<Uri>
                        uriList = bundle.getParcelableArrayList(com.google.android.exoplayer2.source.ads.a_2.a_3.d(2));
                int[] stateArray = bundle.getIntArray(com.google.android.exoplayer2.source.ads.a_2.a_3.d(3));
                long[] durationArray = bundle.getLongArray(com.google.android.exoplayer2.source.ads.a_2.a_3.d(4));
                long contentResumeOffsetUs = bundle.getLong(com.google.android.exoplayer2.source.ads.a_2.a_3.d(5));
                boolean isServerSideInserted = bundle.getBoolean(com.google.android.exoplayer2.source.ads.a_2.a_3.d(6));
                int[] states;
                // Missing arrays and lists become empty arrays, so the constructor never gets
                // null. Missing longs read as 0, the count as -1, and the flag as false.
                if (stateArray == null) {
                    states = new int[0];
                } else {
                    states = stateArray;
                }

                Uri[] uris;
                if (uriList == null) {
                    uris = new Uri[0];
                } else {
                    uris = uriList.toArray(new Uri[0]);
                }

                long[] durations;
                if (durationArray == null) {
                    durations = new long[0];
                } else {
                    durations = durationArray;
                }

                return new com.google.android.exoplayer2.source.ads.a_2.a_3(adCount, count, states, uris, durations, contentResumeOffsetUs, isServerSideInserted);
            case 7:
                DefaultSelector.Parameters defaults = DefaultSelector.Parameters.DEFAULT;
                // Builds fresh parameters from the bundle through the builder, passing null as its
                // second argument.
                return new DefaultSelector.ParametersBuilder(bundle, null).build();
        }
    }

    /**
     * With major 2 and ids 67,79,77,0 this returns true because the fourth byte is ignored; with
     * major 3 the same ids return false.
     */
    @Override
    public boolean isSupportedBrand(int major, int id0, int id1, int id2, int id3) {
        TagDecoder.FrameFilter requiredFrames = AudioStreamExtractor.REQUIRED_FRAMES;
        // frame ids "COMM" and "MLLT"; for major version 2 only the first three letters are compared
        return (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || major == 2))
                || (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || major == 2));
    }

    @Override
    public Object readJson(JsonReader jsonReader) throws IOException {
        // Delegates to ReportJsonParser.parseItem, and any IOException from the reader passes
        // straight through to the caller.
        return ReportJsonParser.parseItem(jsonReader);
    }

    @Override
    public void invoke(Object o) {
        com.google.android.exoplayer2.x_2.d_2 simpleExoPlayer = (com.google.android.exoplayer2.x_2.d_2) o;
        int ignored = com.google.android.exoplayer2.k_2.o0;
        // Wraps a new ExoTimeoutException(1) in an ExoPlaybackException with error code 1003 and
        // hands it to G on each listener that is notified.
        simpleExoPlayer.G(ExoPlaybackException.d(new ExoTimeoutException(1), 1003));
    }
}
