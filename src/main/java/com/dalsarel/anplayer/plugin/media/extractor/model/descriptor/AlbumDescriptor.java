package com.dalsarel.anplayer.plugin.media.extractor.model.descriptor;

import android.net.Uri;

import z4.c_2;

/**
 * An album descriptor that can also name its author; the author may be null.
 */
public class AlbumDescriptor extends MediaDescriptor {
    private final AuthorDescriptor author;

    public AlbumDescriptor(String id, String name, String description, Uri uri, Thumbnail thumbnail, AuthorDescriptor author) {
        super(id, name, description, uri, thumbnail);
        c_2.n(id, "id");
        c_2.n(name, "name");
        c_2.n(description, "description");
        c_2.n(uri, "uri");
        // The author is not part of equality, so albums with the same id and uri are equal
        // whatever their author.
        this.author = author;
    }

    public final AuthorDescriptor getAuthor() {
        return author;
    }
}
