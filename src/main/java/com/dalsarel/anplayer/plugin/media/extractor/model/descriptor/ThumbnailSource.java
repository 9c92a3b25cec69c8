/*
 * Pairs an image uri, which must be non-null, with an optional map of request headers that is
 * stored as the reference passed in.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model.descriptor;

import android.net.Uri;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public class ThumbnailSource {
    private final Map<String, String> headers;
    private final Uri uri;

    public ThumbnailSource(Uri uri, Map<String, String> headers) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.uri = uri;
        this.headers = headers;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final Uri getUri() {
        return uri;
    }
}
