/*
 * Models an HTTP response as a status code, status message, body text and multi-valued headers,
 * and makes it Parcelable. writeToParcel and createFromParcel share one field order: status,
 * message, body, header count, then each name followed by its value list. Equality and hashing use
 * all four fields, while toString returns only the body.
 */
package com.dalsarel.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class Response implements Parcelable {

    public final String body;
    public final int statusCode;
    public final String message;
    public final Map<String, List<String>> headers;

    /**
     * message and body must be non-null. The headers map is kept as the caller passed it, cast to
     * the non-wildcard map type.
     */
    public Response(int statusCode, String message, String body, java.util.Map<String, ? extends List<String>> headers) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(body, "body");

        this.statusCode = statusCode;
        this.message = message;
        this.body = body;
        this.headers = (Map<String, List<String>>) headers;
    }

    @Override
    public String toString() {
        // Returns the raw body alone, so string concatenation or logging of a Response shows its
        // content without the status or headers.
        return body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Response)) return false;
        Response otherResponse = (Response) other;

        if (statusCode != otherResponse.statusCode) return false;
        if (!Intrinsics.areEqual(message, otherResponse.message)) return false;
        if (!Intrinsics.areEqual(body, otherResponse.body)) return false;
        if (!Intrinsics.areEqual(headers, otherResponse.headers)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the status code and folds in each field with multiplier 31. For example,
        // status 200 with message, body and header hashes all 0 gives 200*31*31*31 = 5958200.
        int result = statusCode;
        result = 31 * result + message.hashCode();
        result = 31 * result + body.hashCode();
        result = 31 * result + headers.hashCode();

        return result;
    }

    public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {

        @Override
        public Response createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            int statusCode = parcel.readInt();
            String message = parcel.readString();
            String body = parcel.readString();
            int headersSize = parcel.readInt();
            // A LinkedHashMap keeps headers in the order they were read, which is the iteration
            // order of the map that was written.
            Map<String, List<String>> headers = new LinkedHashMap<>(headersSize);
            for (int i = 0; i != headersSize; i++) {
                // createStringArrayList is the reading counterpart of writeStringList, so each
                // header name is followed by its whole list of values.
                headers.put(parcel.readString(), parcel.createStringArrayList());
            }

            return new Response(statusCode, message, body, headers);
        }

        @Override
        public Response[] newArray(int i) {
            return new Response[i];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");

        out.writeInt(statusCode);
        out.writeString(message);
        out.writeString(body);

        int headersSize = headers.size();
        out.writeInt(headersSize);
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            out.writeString(e.getKey());
            out.writeStringList(e.getValue());
        }
    }
}
