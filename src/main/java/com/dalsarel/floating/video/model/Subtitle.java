/*
 * Describes a subtitle track by URI, MIME type, language and request headers, and lets it travel
 * in a Parcel. writeToParcel writes the fields in the order uri, mime, language, header count and
 * then key/value pairs, and createFromParcel reads them back in that order. Equality and hashCode
 * include all four fields, so the same URI in a different language is a different subtitle.
 */
package com.dalsarel.floating.video.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class Subtitle implements Parcelable {

    public final Uri uri;
    public final String mime;
    public final String language;
    public final HashMap<String, String> headers;

    /**
     * uri, mime and language are rejected if null; headers is not checked and is kept as the same
     * map object the caller passed.
     */
    public Subtitle(Uri uri, String mime, String language, HashMap<String, String> headers) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(mime, "mime");
        Intrinsics.checkNotNullParameter(language, "language");

        this.uri = uri;
        this.mime = mime;
        this.language = language;
        this.headers = headers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Subtitle> CREATOR = new Parcelable.Creator<Subtitle>() {

        @Override
        public Subtitle createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            // The field order here must match writeToParcel exactly. Reading one string too many
            // or too few shifts every later value, including the header count.
            Uri uri = parcel.readParcelable(Subtitle.class.getClassLoader());
            String mime = parcel.readString();
            String language = parcel.readString();
            int headersSize = parcel.readInt();
            // The map is presized to the count just read, and each loop pass consumes exactly one
            // key string and one value string.
            HashMap<String, String> headers = new HashMap<>(headersSize);
            for (int i = 0; i != headersSize; i++) {
                headers.put(parcel.readString(), parcel.readString());
            }

            return new Subtitle(uri, mime, language, headers);
        }

        @Override
        public Subtitle[] newArray(int i) {
            return new Subtitle[i];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");

        // The flags argument is passed on to the Uri, and the plain string fields follow it.
        out.writeParcelable(uri, i);
        out.writeString(mime);
        out.writeString(language);

        int headersSize = headers.size();
        out.writeInt(headersSize);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            out.writeString(e.getKey());
            out.writeString(e.getValue());
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Subtitle)) return false;

        Subtitle otherSubtitle = (Subtitle) other;

        if (!Intrinsics.areEqual(uri, otherSubtitle.uri)) return false;
        if (!Intrinsics.areEqual(mime, otherSubtitle.mime)) return false;
        if (!Intrinsics.areEqual(language, otherSubtitle.language)) return false;
        if (!Intrinsics.areEqual(headers, otherSubtitle.headers)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31. For example, field hashes 1,
        // 2, 3 and 4 give ((1*31+2)*31+3)*31+4 = 30817.
        int result = uri.hashCode();
        result = 31 * result + mime.hashCode();
        result = 31 * result + language.hashCode();
        result = 31 * result + headers.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Subtitle(uri=" +
                uri +
                ", mime=" +
                mime +
                ", language=" +
                language +
                ", headers=" +
                headers +
                ')';
    }
}
