/*
 * An opened album adds nothing to AlbumDescriptor: the constructor passes every argument to it
 * unchanged, so only the type marks it as what AlbumExtractor.getAlbum() returns.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model;

import android.net.Uri;

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AlbumDescriptor;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.Thumbnail;

/**
 * Plug-in API: the album an AlbumExtractor opens.
 */
public class Album extends AlbumDescriptor {
    public Album(String id, String name, String description, Uri uri, Thumbnail thumbnail, AuthorDescriptor author) {
        super(id, name, description, uri, thumbnail, author);
    }
}
