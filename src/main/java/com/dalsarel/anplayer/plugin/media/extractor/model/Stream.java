package com.dalsarel.anplayer.plugin.media.extractor.model;

import android.net.Uri;

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.ExtractorContent;

import java.util.Map;

/**
 * Plug-in API: one playable stream of a track, with the request headers it needs (may be null).
 */
public class Stream extends ExtractorContent {
    private final Uri uri;
    private final Map<String, String> headers;

    /**
     * headers may be null when no extra request headers are needed; getHeaders() returns it as
     * given, so readers check.
     */
    public Stream(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    public final Uri getUri() {
        return uri;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }
}
