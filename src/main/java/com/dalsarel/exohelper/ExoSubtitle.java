package com.dalsarel.exohelper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.b_2;

import java.util.LinkedHashMap;
import java.util.Map;

import z4.c_2;

/**
 * A subtitle track with its id, source, mime type, language and optional request headers, sent
 * between components in a Parcel.
 */
public final class ExoSubtitle implements Parcelable {
    public static final Parcelable.Creator<ExoSubtitle> CREATOR = new ExoSubtitleCreator();
    public final Map<String, String> headers;
    public final String id;
    public final String language;
    public final String mime;
    public final Uri uri;

    public ExoSubtitle(String id, Uri uri, String mime, String language, Map<String, String> headers) {
        c_2.n(id, "id");
        c_2.n(uri, "uri");
        c_2.n(mime, "mime");
        c_2.n(language, "language");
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
        // All five fields take part in equality, including the headers, so the same subtitle sent
        // with other headers is a different subtitle.
        return c_2.b(this.id, exoSubtitle.id) && c_2.b(this.uri, exoSubtitle.uri) && c_2.b(this.mime, exoSubtitle.mime) && c_2.b(this.language, exoSubtitle.language) && c_2.b(this.headers, exoSubtitle.headers);
    }

    @Override
    public int hashCode() {
        // Folds id, then uri, mime and language into the result with a factor of 31 at each step.
        // The headers are added last, and null counts as 0.
        int result = b_2.a(this.language, b_2.a(this.mime, (this.uri.hashCode() + (this.id.hashCode() * 31)) * 31, 31), 31);
        Map<String, String> map = this.headers;
        return result + (map == null ? 0 : map.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder builder = android.support.v4.media.c_2.d("ExoSubtitle(id=");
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
        c_2.n(parcel, "out");
        // The field order written here must match the order read in createFromParcel exactly, or
        // the fields will shift.
        parcel.writeString(this.id);
        parcel.writeParcelable(this.uri, flags);
        parcel.writeString(this.mime);
        parcel.writeString(this.language);
        Map<String, String> map = this.headers;
        // The header block uses the same null flag, count and pairs layout as ExoStream.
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
            c_2.n(parcel, "parcel");
            // The reads mirror writeToParcel. The constructor then rejects a null id, uri, mime or
            // language if one comes back from the parcel.
            String id = parcel.readString();
            Uri uri = (Uri) parcel.readParcelable(ExoSubtitle.class.getClassLoader());
            String mime = parcel.readString();
            String language = parcel.readString();
            LinkedHashMap<String, String> linkedHashMap = null;
            if (parcel.readInt() != 0) {
                int readInt = parcel.readInt();
                linkedHashMap = new LinkedHashMap<>(readInt);
                for (int i = 0; i != readInt; i++) {
                    linkedHashMap.put(parcel.readString(), parcel.readString());
                }
            }
            return new ExoSubtitle(id, uri, mime, language, linkedHashMap);
        }

        @Override
        public Object[] newArray(int size) {
            return new ExoSubtitle[size];
        }
    }
}
