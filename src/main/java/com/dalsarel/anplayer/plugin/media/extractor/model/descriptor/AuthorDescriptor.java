package com.dalsarel.anplayer.plugin.media.extractor.model.descriptor;

import android.net.Uri;

import z4.c_2;

/**
 * A descriptor for an author. It adds no fields, so equality is by id and uri only.
 */
public class AuthorDescriptor extends MediaDescriptor {

    public AuthorDescriptor(String id, String name, String description, Uri uri, Thumbnail thumbnail) {
        super(id, name, description, uri, thumbnail);
        c_2.n(id, "id");
        c_2.n(name, "name");
        c_2.n(description, "description");
        c_2.n(uri, "uri");
    }
}
