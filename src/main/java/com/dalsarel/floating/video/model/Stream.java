/*
 * Holds a media URI and its string headers and carries them across Android Parcel boundaries.
 * writeToParcel and CREATOR.createFromParcel share one field order, so a change to either must be
 * made in both. Equality, hashing and toString all cover both fields.
 */
package com.dalsarel.floating.video.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class Stream implements Parcelable {

    public final Uri uri;
    public final HashMap<String, String> headers;

    /**
     * Only uri is checked for null. The headers map is stored as given, so later changes the
     * caller makes to that map show through this object.
     */
    public Stream(Uri uri, HashMap<String, String> headers) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Stream)) return false;

        Stream otherStream = (Stream) other;

        if (!Intrinsics.areEqual(uri, otherStream.uri)) return false;
        if (!Intrinsics.areEqual(headers, otherStream.headers)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the field hashes with multiplier 31. For example, a uri hash of 2 and a headers
        // hash of 5 give 31*2+5 = 67.
        return 31 * uri.hashCode() + headers.hashCode();
    }

    @Override
    public String toString() {
        return "Stream(uri=" +
                uri +
                ", headers=" +
                headers +
                ')';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Stream> CREATOR = new Parcelable.Creator<Stream>() {

        @Override
        public Stream createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            // Reads in the order writeToParcel wrote: first the URI, then the entry count, then
            // each key followed by its value.
            Uri uri = parcel.readParcelable(Stream.class.getClassLoader());
            int headersSize = parcel.readInt();
            HashMap<String, String> headers = new HashMap<>(headersSize);
            // Entries arrive as alternating strings. For example, {"A":"1","B":"2"} is read as 2,
            // "A", "1", "B", "2", and a count of 0 yields an empty map.
            for (int i = 0; i != headersSize; i++) {
                headers.put(parcel.readString(), parcel.readString());
            }

            return new Stream(uri, headers);
        }

        @Override
        public Stream[] newArray(int i) {
            return new Stream[i];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");

        out.writeParcelable(uri, i);

        int headersSize = headers.size();
        out.writeInt(headersSize);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            out.writeString(e.getKey());
            out.writeString(e.getValue());
        }
    }
}
