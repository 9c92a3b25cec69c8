/*
 * A Parcelable value holding a stream uri and optional request headers. writeToParcel and the
 * creator share one layout: the uri, then a 0 or 1 flag saying whether headers follow, then the
 * entry count and each key and value in turn. Equality, hashCode and toString cover both fields.
 */
package com.dalsarel.exohelper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ExoStream implements Parcelable {
    public static final Parcelable.Creator<ExoStream> CREATOR = new ExoStreamCreator();
    public final Map<String, String> headers;
    public final Uri uri;

    public ExoStream(Uri uri, Map<String, String> headers) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExoStream)) {
            return false;
        }
        ExoStream exoStream = (ExoStream) obj;
        return Intrinsics.areEqual(this.uri, exoStream.uri) && Intrinsics.areEqual(this.headers, exoStream.headers);
    }

    @Override
    public int hashCode() {
        // Null headers add 0, which matches equals treating two null maps as equal.
        int hashCode = this.uri.hashCode() * 31;
        Map<String, String> map = this.headers;
        return hashCode + (map == null ? 0 : map.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ExoStream(uri=");
        builder.append(this.uri);
        builder.append(", headers=");
        builder.append(this.headers);
        builder.append(')');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeParcelable(this.uri, flags);
        Map<String, String> map = this.headers;
        if (map == null) {
            // A 0 flag tells the reader to leave headers null and read nothing more, so a null map
            // stays distinct from an empty one after a round trip.
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        parcel.writeInt(map.size());
        // Entries are written in the map's iteration order, and reading them back into a
        // LinkedHashMap keeps that order.
        for (Map.Entry next : map.entrySet()) {
            parcel.writeString((String) next.getKey());
            parcel.writeString((String) next.getValue());
        }
    }

    public static final class ExoStreamCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            Uri uri = (Uri) parcel.readParcelable(ExoStream.class.getClassLoader());
            LinkedHashMap<String, String> linkedHashMap = null;
            if (parcel.readInt() != 0) {
                int readInt = parcel.readInt();
                linkedHashMap = new LinkedHashMap<>(readInt);
                // Reads exactly the written number of key and value pairs, in the order they were
                // written; if a key appears twice, the later value wins.
                for (int i = 0; i != readInt; i++) {
                    linkedHashMap.put(parcel.readString(), parcel.readString());
                }
            }
            return new ExoStream(uri, linkedHashMap);
        }

        @Override
        public Object[] newArray(int size) {
            return new ExoStream[size];
        }
    }
}
