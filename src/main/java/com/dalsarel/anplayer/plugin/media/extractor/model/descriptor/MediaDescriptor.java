/*
 * Base for extractor results that carry an id, name, description, uri and an optional thumbnail.
 * Subclasses add fields but inherit this equality, which checks the exact class plus id and uri
 * only. Name, description, thumbnail and extractor code play no part in it.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model.descriptor;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public class MediaDescriptor extends ExtractorContent {
    private final String description;
    private final String id;
    private final String name;
    private final Thumbnail thumbnail;
    private final Uri uri;

    public MediaDescriptor(String id, String name, String description, Uri uri, Thumbnail thumbnail) {
        super();
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.id = id;
        this.name = name;
        this.description = description;
        this.uri = uri;
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Comparing getClass rather than using instanceof keeps an album and an author with the
        // same id and uri unequal, and keeps equals symmetric across subclasses.
        if (other == null || !Intrinsics.areEqual(getClass(), other.getClass())) return false;
        MediaDescriptor descriptor = (MediaDescriptor) other;
        return Intrinsics.areEqual(id, descriptor.id) && Intrinsics.areEqual(uri, descriptor.uri);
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
        // Hashes only id and uri to match equals, so changing any other field never changes the
        // hash.
        return uri.hashCode() + (id.hashCode() * 31);
    }
}
