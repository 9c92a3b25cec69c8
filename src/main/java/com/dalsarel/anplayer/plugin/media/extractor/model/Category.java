/*
 * Holds a category's display name and uri, each set once in the constructor; the getters are
 * final, so a plug-in subclass cannot change what they return.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model;

import android.net.Uri;

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.ExtractorContent;

/**
 * Plug-in API: a category of the service, opened through MediaExtractor.getCategoryExtractor(uri).
 */
public class Category extends ExtractorContent {
    private final String name;
    private final Uri uri;

    public Category(String name, Uri uri) {
        this.name = name;
        this.uri = uri;
    }

    public final String getName() {
        return name;
    }

    public final Uri getUri() {
        return uri;
    }
}
