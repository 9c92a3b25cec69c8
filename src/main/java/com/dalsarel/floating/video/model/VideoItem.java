/*
 * Bundles an id with ordered lists of Stream and Subtitle entries into one Parcelable item.
 * writeToParcel writes the id, then a count and each stream, then a count and each subtitle.
 * createFromParcel rebuilds both lists in the same sequence, calling each element type's own
 * creator. Equality and hashing rely on the lists' element-wise equals, so order within each list
 * matters.
 */
package com.dalsarel.floating.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class VideoItem implements Parcelable {

    public final String id;
    public final List<Stream> streams;
    public final List<Subtitle> subtitles;

    /**
     * Only id is checked for null. Both lists are stored as the caller's own list objects.
     */
    public VideoItem(String id, List<Stream> streams, List<Subtitle> subtitles) {
        Intrinsics.checkNotNullParameter(id, "id");

        this.id = id;
        this.streams = streams;
        this.subtitles = subtitles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {

        @Override
        public VideoItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            // Reads back the layout written by writeToParcel: id, stream count, the streams,
            // subtitle count, then the subtitles.
            String id = parcel.readString();
            int streamsSize = parcel.readInt();
            List<Stream> streams = new ArrayList<>(streamsSize);
            for (int i = 0; i != streamsSize; i++) {
                // The streams were written inline with no class tag, so they are read through
                // Stream.CREATOR directly rather than with readParcelable.
                streams.add(Stream.CREATOR.createFromParcel(parcel));
            }
            int subtitlesSize = parcel.readInt();
            List<Subtitle> subtitles = new ArrayList<>(subtitlesSize);
            // This count is read only after every stream has consumed its own bytes. For example,
            // two streams with one header each must be fully read before this readInt sees the
            // subtitle count.
            for (int j = 0; j != subtitlesSize; j++) {
                subtitles.add(Subtitle.CREATOR.createFromParcel(parcel));
            }

            return new VideoItem(id, streams, subtitles);
        }

        @Override
        public VideoItem[] newArray(int i) {
            return new VideoItem[i];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");

        out.writeString(id);

        int streamsSize = streams.size();
        out.writeInt(streamsSize);
        for (Stream stream : streams) {
            // Calls the element's writeToParcel directly, which writes its fields with no type
            // marker, matching the direct CREATOR reads.
            stream.writeToParcel(out, i);
        }

        int subtitlesSize = subtitles.size();
        out.writeInt(subtitlesSize);
        for (Subtitle subtitle : subtitles) {
            subtitle.writeToParcel(out, i);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VideoItem)) return false;
        VideoItem otherVideoItem = (VideoItem) other;

        if (!Intrinsics.areEqual(id, otherVideoItem.id)) return false;
        if (!Intrinsics.areEqual(streams, otherVideoItem.streams)) return false;
        if (!Intrinsics.areEqual(subtitles, otherVideoItem.subtitles)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + streams.hashCode();
        result = 31 * result + subtitles.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "VideoItem(id=" +
                id +
                ", streams=" +
                streams +
                ", subtitles=" +
                subtitles +
                ')';
    }
}
