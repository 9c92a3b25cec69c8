/*
 * A Parcelable value describing a subtitle: id, uri, mime type and language, all non-null, plus
 * optional request headers. writeToParcel and the creator must use the same field order: id, uri,
 * mime, language, then a 0 or 1 header flag, a count and the key and value pairs. Reordering
 * either side alone breaks reading. Equality covers all five fields.
 */
package com.dalsarel.exohelper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;


import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ExoSubtitle implements Parcelable {
    public static final Parcelable.Creator<ExoSubtitle> CREATOR = new ExoSubtitleCreator();
    public final Map<String, String> headers;
    public final String id;
    public final String language;
    public final String mime;
    public final Uri uri;

    /**
     * Throws if id, uri, mime or language is null. This also applies to objects rebuilt from a
     * parcel that holds null strings in those places.
     */
    public ExoSubtitle(String id, Uri uri, String mime, String language, Map<String, String> headers) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(mime, "mime");
        Intrinsics.checkNotNullParameter(language, "language");
        this.id = id;
        this.uri = uri;
        this.mime = mime;
        this.language = language;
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
        if (!(obj instanceof ExoSubtitle)) {
            return false;
        }
        ExoSubtitle exoSubtitle = (ExoSubtitle) obj;
        return Intrinsics.areEqual(this.id, exoSubtitle.id) && Intrinsics.areEqual(this.uri, exoSubtitle.uri) && Intrinsics.areEqual(this.mime, exoSubtitle.mime) && Intrinsics.areEqual(this.language, exoSubtitle.language) && Intrinsics.areEqual(this.headers, exoSubtitle.headers);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the order id, uri, mime, language, headers, each step being the
        // previous result times 31 plus the next hash; null headers add 0.
        int result = (((this.uri.hashCode() + (this.id.hashCode() * 31)) * 31 + this.mime.hashCode()) * 31 + this.language.hashCode()) * 31;
        Map<String, String> map = this.headers;
        return result + (map == null ? 0 : map.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ExoSubtitle(id=");
        builder.append(this.id);
        builder.append(", uri=");
        builder.append(this.uri);
        builder.append(", mime=");
        builder.append(this.mime);
        builder.append(", language=");
        builder.append(this.language);
        builder.append(", headers=");
        builder.append(this.headers);
        builder.append(')');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.id);
        parcel.writeParcelable(this.uri, flags);
        parcel.writeString(this.mime);
        parcel.writeString(this.language);
        // Uses the same null-flag scheme as ExoStream: 0 means no headers follow and they read
        // back as null, while 1 is followed by a count and that many key and value string pairs.
        Map<String, String> map = this.headers;
        if (map == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        parcel.writeInt(map.size());
        for (Map.Entry next : map.entrySet()) {
            parcel.writeString((String) next.getKey());
            parcel.writeString((String) next.getValue());
        }
    }

    public static final class ExoSubtitleCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads must follow the write order exactly, since a Parcel has no field names;
            // reading mime before uri would misread the data.
            String id = parcel.readString();
            Uri uri = (Uri) parcel.readParcelable(ExoSubtitle.class.getClassLoader());
            String mime = parcel.readString();
            String language = parcel.readString();
            LinkedHashMap<String, String> linkedHashMap = null;
            if (parcel.readInt() != 0) {
                int readInt = parcel.readInt();
                // The map is sized to the written count and filled in the written order, so its
                // iteration order matches the sender's.
                linkedHashMap = new LinkedHashMap<>(readInt);
                for (int i = 0; i != readInt; i++) {
                    linkedHashMap.put(parcel.readString(), parcel.readString());
                }
            }
            return new ExoSubtitle(id, uri, mime, language, linkedHashMap);
        }

        @Override
        public Object[] newArray(int size) {
            // Returns a typed array whose elements all start as null.
            return new ExoSubtitle[size];
        }
    }
}
