package com.dalsarel.anplayer.plugin.media.extractor.model.descriptor;

import android.net.Uri;

import z4.c_2;

/**
 * Common identity and display data for extracted media. Equality uses only id and uri.
 */
public class MediaDescriptor extends ExtractorContent {
    private final String description;
    private final String id;
    private final String name;
    private final Thumbnail thumbnail;
    private final Uri uri;

    public MediaDescriptor(String id, String name, String description, Uri uri, Thumbnail thumbnail) {
        super();
        c_2.n(id, "id");
        c_2.n(name, "name");
        c_2.n(description, "description");
        c_2.n(uri, "uri");
        this.id = id;
        this.name = name;
        this.description = description;
        this.uri = uri;
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Requires the exact same runtime class, so an album and an author that share an id and
        // uri are never equal.
        if (other == null || !c_2.b(getClass(), other.getClass())) return false;
        MediaDescriptor descriptor = (MediaDescriptor) other;
        return c_2.b(id, descriptor.id) && c_2.b(uri, descriptor.uri);
    }

    public final String getDescription() {
        return description;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final Thumbnail getThumbnail() {
        return thumbnail;
    }

    public final Uri getUri() {
        return uri;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, so only uri and id are hashed, for example uri hash 5
        // plus id hash 2 times 31 gives 67.
        return uri.hashCode() + (id.hashCode() * 31);
    }
}
