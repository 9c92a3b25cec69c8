/*
 * AuthorExtractor.getAuthor() returns this type, and every field lives in AuthorDescriptor, to
 * which the constructor passes its arguments unchanged.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model;

import android.net.Uri;

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.Thumbnail;

/**
 * Plug-in API: the author an AuthorExtractor opens.
 */
public class Author extends AuthorDescriptor {
    public Author(String id, String name, String description, Uri uri, Thumbnail thumbnail) {
        super(id, name, description, uri, thumbnail);
    }
}
