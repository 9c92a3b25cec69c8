/*
 * Parcelable value describing one subtitle track by language code, display name and uri, with
 * value-based equals and hashCode. The CREATOR reads language, displayLanguage and uri in the same
 * order writeToParcel writes them, so the two must change together.
 */
package com.dalsarel.media_stream.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;


import kotlin.jvm.internal.Intrinsics;

public final class VttSubtitle implements Parcelable {
    public final String language;
    public final String displayLanguage;
    public final Uri uri;

    public static final Creator<VttSubtitle> CREATOR = new Creator<VttSubtitle>() {
        @Override
        public VttSubtitle createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // All three values go through the constructor, so a parcel yielding a null string or
            // uri throws instead of building a partial object.
            return new VttSubtitle(parcel.readString(), parcel.readString(), (Uri) parcel.readParcelable(VttSubtitle.class.getClassLoader()));
        }

        @Override
        public VttSubtitle[] newArray(int size) {
            return new VttSubtitle[size];
        }
    };

    /**
     * Every field is required; a null argument throws from checkNotNullParameter.
     */
    public VttSubtitle(String language, String displayLanguage, Uri uri) {
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(displayLanguage, "displayLanguage");
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.language = language;
        this.displayLanguage = displayLanguage;
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VttSubtitle)) {
            return false;
        }
        VttSubtitle vttSubtitle = (VttSubtitle) other;
        // Fields are compared in turn, and the first mismatch returns false.
        if (!Intrinsics.areEqual(language, vttSubtitle.language)) {
            return false;
        }
        if (!Intrinsics.areEqual(displayLanguage, vttSubtitle.displayLanguage)) {
            return false;
        }
        return Intrinsics.areEqual(uri, vttSubtitle.uri);
    }

    public int hashCode() {
        // Example: language hash 1, displayLanguage hash 2 and uri hash 3 give (1 * 31 + 2) * 31 +
        // 3 = 1026.
        return uri.hashCode() + (language.hashCode() * 31 + displayLanguage.hashCode()) * 31;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VttSubtitle(language=");
        sb.append(language);
        sb.append(", displayLanguage=");
        sb.append(displayLanguage);
        sb.append(", uri=");
        sb.append(uri);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(language);
        parcel.writeString(displayLanguage);
        // The uri is written last as a Parcelable, matching the readParcelable call that comes
        // third in CREATOR.
        parcel.writeParcelable(uri, flags);
    }
}
