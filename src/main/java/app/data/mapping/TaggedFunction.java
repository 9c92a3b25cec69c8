/*
 * Provides tag-selected shared functions used as database mappers, bundle rebuilders and a few
 * tag-independent callbacks. When applied, tag 0 runs a query for transport contexts on a
 * database, and any other tag reads a long from column 0 of a cursor's current row. When
 * rebuilding from a Bundle, tags 1, 2, 3, 5 and 9 each construct their own object from numbered
 * field keys, and any other tag builds VideoDimensions. Absent keys are replaced by defaults or
 * sentinel values instead of failing, except for the required track group in tag 3. The extractor
 * factory, codec ranking and release callbacks always act the same way whatever the tag.
 */
package app.data.mapping;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import analytics.PlaybackListener;
import audio.AudioSettings;
import common.Defaults;
import creators.MetadataCreator;
import extractor.ExtractorFactory;
import extractor.StreamExtractor;
import listeners.ValueHandler;
import parsers.StreamParser;
import source.MediaTrackGroup;
import text.Caption;
import transport.Encoding;
import util.BundleUtils;
import util.Callback;
import util.Flags;
import util.ListenerList;
import video.VideoDimensions;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

public final class TaggedFunction implements EventStore.Function, com.google.android.exoplayer2.f_2.a_2,
        ListenerList.IterationDone, ExtractorFactory, MediaCodecUtil.f_2, Callback, ValueHandler,
        SwipeRefreshLayout.h_2 {

    /**
     * Only the tag matters: dbQueryMapper uses tag 0 in apply, while bundleMapperFive carries tag
     * 6 and so takes the VideoDimensions default branch of e().
     */
    public static final TaggedFunction dbQueryMapper = new TaggedFunction(0);
    public static final TaggedFunction bundleMapperOne = new TaggedFunction(1);
    public static final TaggedFunction bundleMapperTwo = new TaggedFunction(2);
    public static final TaggedFunction bundleMapperThree = new TaggedFunction(3);
    public static final TaggedFunction bundleMapperFour = new TaggedFunction(4);
    public static final TaggedFunction bundleMapperFive = new TaggedFunction(6);
    public static final TaggedFunction bundleMapperSix = new TaggedFunction(7);
    public static final TaggedFunction bundleMapperSeven = new TaggedFunction(8);
    public static final TaggedFunction bundleMapperEight = new TaggedFunction(9);
    public static final TaggedFunction bundleMapperNine = new TaggedFunction(12);

    public final int tag;

    public TaggedFunction(final int tag) {
        this.tag = tag;
    }


    @Override
    public void release(final Object o) {
        (((com.google.android.exoplayer2.source.p_2.c_2) o).b).a();
    }

    @Override
    public Object apply(final Object o) {
        switch (tag) {
            case 0:
                Encoding encoding = EventStore.DEFAULT_ENCODING;
                // Joining with events and using DISTINCT returns each transport context once, and
                // only if at least one event row references it. The cursor is then mapped through
                // PanelContentBinding.transportMapper.
                return (List) EventStore.tryWithCursor(((SQLiteDatabase) o)
                        .rawQuery(
                                "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events " +
                                        "AS e WHERE e.context_id = t._id",
                                new String[0]
                        ), PanelContentBinding.transportMapper);
            default:
                int ignored = com.google.firebase.firestore.local.l_2.K;
                // Does not move the cursor, so the caller must already have positioned it on a
                // row.
                return ((Cursor) o).getLong(0);
        }
    }

    public StreamExtractor[] buildExtractors() {
        // Each call builds a new single-element array holding a fresh StreamParser.
        return new StreamExtractor[]{ new StreamParser() };
    }

    @Override
    public int d(Object o) {
        com.google.android.exoplayer2.mediacodec.d_2 codecInfo = (com.google.android.exoplayer2.mediacodec.d_2) o;
        Pattern codecPattern = MediaCodecUtil.a;
        // Gives rank 1 when the string in field a starts with "OMX.google" and 0 for everything
        // else.
        return codecInfo.a.startsWith("OMX.google") ? 1 : 0;
    }

    @Override public com.google.android.exoplayer2.f_2 e(Bundle bundle) {
        switch (tag) {
            case 2:
                // Missing ints fall back to -1 and missing longs to -9223372036854775807L, and two
                // constructor slots always receive null.
                int track = bundle.getInt(com.google.android.exoplayer2.x_2.e.b(0), -1);
                com.google.android.exoplayer2.r_2 mediaItem = (com.google.android.exoplayer2.r_2) BundleUtils
                        .fromNullableBundle(com.google.android.exoplayer2.r_2.D, bundle.getBundle(com.google.android.exoplayer2.x_2.e.b(1)));
                int selectedTrack = bundle.getInt(com.google.android.exoplayer2.x_2.e.b(2), -1);
                long exoPositionMs = bundle.getLong(com.google.android.exoplayer2.x_2.e.b(3), -9223372036854775807L);
                long contentPositionMs = bundle.getLong(com.google.android.exoplayer2.x_2.e.b(4), -9223372036854775807L);
                int adGroupIndex = bundle.getInt(com.google.android.exoplayer2.x_2.e.b(5), -1);
                int adIndexInAdGroup = bundle.getInt(com.google.android.exoplayer2.x_2.e.b(6), -1);
                return new com.google.android.exoplayer2.x_2.e(null, track, mediaItem, null, selectedTrack, exoPositionMs, contentPositionMs, adGroupIndex, adIndexInAdGroup);
            case 1:
                String titleDescription = bundle.getString(com.google.android.exoplayer2.r_2.c(0), "");
                Objects.requireNonNull(titleDescription);
                Bundle liveConfigurationBundle = bundle.getBundle(com.google.android.exoplayer2.r_2.c(1));
                // Each of the three nested bundles is optional, and a missing one is replaced by a
                // shared default instance read from a static field.
                com.google.android.exoplayer2.r_2.g liveConfiguration = liveConfigurationBundle == null
                        ? com.google.android.exoplayer2.r_2.g.B
                        : (com.google.android.exoplayer2.r_2.g) ((ValueFactory) com.google.android.exoplayer2.r_2.g.C).e(liveConfigurationBundle);

                Bundle mediaMetadataBundle = bundle.getBundle(com.google.android.exoplayer2.r_2.c(2));
                com.google.android.exoplayer2.s_2 mediaMetadata = mediaMetadataBundle == null ? com.google.android.exoplayer2.s_2.d0
                        : (com.google.android.exoplayer2.s_2) ((MetadataCreator) com.google.android.exoplayer2.s_2.e0)
                        .e(mediaMetadataBundle);

                Bundle clippingPropertiesBundle = bundle.getBundle(com.google.android.exoplayer2.r_2.c(3));
                com.google.android.exoplayer2.r_2.e clippingProperties = clippingPropertiesBundle == null
                        ? com.google.android.exoplayer2.r_2.e.C
                        : (com.google.android.exoplayer2.r_2.e) ((TaggedCreator) com.google.android.exoplayer2.r_2.d_2.B)
                        .e(clippingPropertiesBundle);

                return new com.google.android.exoplayer2.r_2(titleDescription, clippingProperties, null, liveConfiguration, mediaMetadata);
            case 3:
                com.google.android.exoplayer2.f_2.a_2<com.google.android.exoplayer2.f0_2.a_2> groupCreator =
                        com.google.android.exoplayer2.f0_2.a_2.A;
                MediaTrackGroup trackGroup = BundleUtils
                        .fromNullableBundle(MediaTrackGroup.CREATOR, bundle.getBundle(com.google.android.exoplayer2.f0_2.a_2.b(0)));
                // The track group is mandatory, and it must be checked before its length is used
                // to size the fallback arrays below.
                Objects.requireNonNull(trackGroup);
                // A missing array becomes a zero-filled one of the group's length; for a group of
                // length 3, that gives {0,0,0} and {false,false,false}. A missing int reads as -1.
                int[] trackSupport = Defaults.firstNonNull(bundle
                        .getIntArray(com.google.android.exoplayer2.f0_2.a_2.b(1)), new int[trackGroup.length]);
                int cacheSize = bundle.getInt(com.google.android.exoplayer2.f0_2.a_2.b(2), -1);
                boolean[] trackSelected = Defaults.firstNonNull(bundle
                        .getBooleanArray(com.google.android.exoplayer2.f0_2.a_2.b(3)), new boolean[trackGroup.length]);
                return new com.google.android.exoplayer2.f0_2.a_2(trackGroup, trackSupport, cacheSize, trackSelected);
            case 5:
                // containsKey is used because getInt would return 0 for every absent key, while
                // the third and fourth values must default to 1. Absent keys therefore give 0, 0,
                // 1, 1, 0.
                int composerEnabled = bundle.containsKey(AudioSettings.fieldKey(0)) ? bundle
                        .getInt(AudioSettings.fieldKey(0)) : 0;
                int cameraDistance = bundle.containsKey(AudioSettings.fieldKey(1)) ? bundle
                        .getInt(AudioSettings.fieldKey(1)) : 0;
                int duration = bundle.containsKey(AudioSettings.fieldKey(2)) ? bundle
                        .getInt(AudioSettings.fieldKey(2)) : 1;
                int framesPerSecond = bundle.containsKey(AudioSettings.fieldKey(3)) ? bundle
                        .getInt(AudioSettings.fieldKey(3)) : 1;
                int centerPoint = bundle.containsKey(AudioSettings.fieldKey(4)) ? bundle
                        .getInt(AudioSettings.fieldKey(4)) : 0;
                return new AudioSettings(composerEnabled, cameraDistance, duration, framesPerSecond, centerPoint, null);
            case 9:
                CharSequence text = bundle
                        .getCharSequence(Caption.fieldKey(0));
                if (text == null) {
                    text = null;
                }
                Layout.Alignment textAlignment = (Layout.Alignment) bundle
                        .getSerializable(Caption.fieldKey(1));
                if (textAlignment == null) {
                    textAlignment = null;
                }
                Layout.Alignment multilineAlignment = (Layout.Alignment) bundle
                        .getSerializable(Caption.fieldKey(2));
                if (multilineAlignment == null) {
                    multilineAlignment = null;
                }
                Bitmap bitmap = (Bitmap) bundle.getParcelable(Caption.fieldKey(3));
                Bitmap image = bitmap;
                if (bitmap == null) {
                    image = null;
                }
                // Absent floats use -3.4028235E38f, which is -Float.MAX_VALUE, and absent ints use
                // Integer.MIN_VALUE as their unset markers.
                float linePosition = -3.4028235E38f;
                int lineValueType = Integer.MIN_VALUE;
                // Keys 4 and 5 are read only as a pair; if either is missing, both keep their
                // unset markers.
                if (bundle.containsKey(Caption.fieldKey(4)) && bundle.containsKey(Caption.fieldKey(5))) {
                    linePosition = bundle
                            .getFloat(Caption.fieldKey(4));
                    lineValueType = bundle.getInt(Caption.fieldKey(5));
                }

                int lineType = Integer.MIN_VALUE;
                if (bundle.containsKey(Caption.fieldKey(6))) {
                    lineType = bundle
                            .getInt(Caption.fieldKey(6));
                }

                float verticalType = -3.4028235E38f;
                if (bundle.containsKey(Caption.fieldKey(7))) {
                    verticalType = bundle
                            .getFloat(Caption.fieldKey(7));
                }

                int size = Integer.MIN_VALUE;
                if (bundle.containsKey(Caption.fieldKey(8))) {
                    size = bundle
                            .getInt(Caption.fieldKey(8));
                }

                float horizontalType = -3.4028235E38f;
                int bottom = Integer.MIN_VALUE;
                // Keys 10 and 9 are likewise read only together, and the constructor receives
                // bottom before horizontalType.
                if (bundle.containsKey(Caption.fieldKey(10)) && bundle.containsKey(Caption.fieldKey(9))) {
                    horizontalType = bundle
                            .getFloat(Caption.fieldKey(10));
                    bottom = bundle
                            .getInt(Caption.fieldKey(9));
                }

                float textSize = -3.4028235E38f;
                if (bundle.containsKey(Caption.fieldKey(11))) {
                    textSize = bundle
                            .getFloat(Caption.fieldKey(11));
                }

                float textColor = -3.4028235E38f;
                if (bundle.containsKey(Caption.fieldKey(12))) {
                    textColor = bundle
                            .getFloat(Caption.fieldKey(12));
                }

                // windowColorSet records whether key 13 was stored, because it also gates the
                // boolean read from key 14 below.
                int backgroundColor = -16777216;
                boolean windowColorSet = bundle.containsKey(Caption.fieldKey(13));
                if (windowColorSet) {
                    backgroundColor = bundle.getInt(Caption.fieldKey(13));
                }

                // only set when the flag is stored and a colour is present
                boolean rubyPosition = bundle.getBoolean(Caption.fieldKey(14), false) && windowColorSet;
                int verticalMode = Integer.MIN_VALUE;
                if (bundle.containsKey(Caption.fieldKey(15))) {
                    verticalMode = bundle.getInt(Caption.fieldKey(15));
                }

                // Key 16 defaults to 0.0f rather than the -Float.MAX_VALUE marker used for the
                // other floats.
                float currentSystemButtonHeight = 0.0f;
                if (bundle.containsKey(Caption.fieldKey(16))) {
                    currentSystemButtonHeight = bundle.getFloat(Caption.fieldKey(16));
                }
                return new Caption(text, textAlignment, multilineAlignment, image, linePosition, lineValueType, lineType, verticalType, size, bottom, horizontalType, textSize, textColor, rubyPosition, backgroundColor, verticalMode, currentSystemButtonHeight, null);
            default:
                // Covers every tag not matched above. Absent width, height and rotation read as 0,
                // and the ratio reads as 1.0f.
                int width = bundle.getInt(VideoDimensions.fieldKey(0), 0);
                int height = bundle.getInt(VideoDimensions.fieldKey(1), 0);
                int rotationDegrees = bundle.getInt(VideoDimensions.fieldKey(2), 0);
                float pixelRatio = bundle.getFloat(VideoDimensions.fieldKey(3), 1.0f);
                return new VideoDimensions(width, height, rotationDegrees, pixelRatio);
        }
    }

    @Override
    public StreamExtractor[] createExtractors(Uri uri, Map map) {
        return this.buildExtractors();
    }

    @Override
    public void onEvent(final Object o, final Flags flags) {
        PlaybackListener listener = (PlaybackListener) o;
    }
}
