/*
 * Describes an author using only the shared descriptor fields and adds no state, so two authors
 * are equal when their class, id and uri match.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model.descriptor;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public class AuthorDescriptor extends MediaDescriptor {

    public AuthorDescriptor(String id, String name, String description, Uri uri, Thumbnail thumbnail) {
        super(id, name, description, uri, thumbnail);
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(uri, "uri");
    }
}
