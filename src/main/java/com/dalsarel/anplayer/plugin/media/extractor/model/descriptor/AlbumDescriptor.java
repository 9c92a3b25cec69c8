/*
 * Describes an album as a media descriptor with an optional author. Equality and hashing come from
 * MediaDescriptor, so the author never affects equals or hashCode.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model.descriptor;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public class AlbumDescriptor extends MediaDescriptor {
    private final AuthorDescriptor author;

    public AlbumDescriptor(String id, String name, String description, Uri uri, Thumbnail thumbnail, AuthorDescriptor author) {
        super(id, name, description, uri, thumbnail);
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(uri, "uri");
        // The author may be null, since no check is made on it.
        this.author = author;
    }

    public final AuthorDescriptor getAuthor() {
        return author;
    }
}
