/*
 * MediaTrackExtractor.getTrack() returns this type, and all its fields are kept by
 * MediaTrackDescriptor.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model;

import android.net.Uri;

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.Thumbnail;

/**
 * Plug-in API: the track a MediaTrackExtractor opens.
 */
public class MediaTrack extends MediaTrackDescriptor {
    /**
     * duration and isVideo are boxed types, so a plug-in may pass null for either; every argument
     * goes to the descriptor unchanged.
     */
    public MediaTrack(String id, String name, String description, Uri uri, Thumbnail thumbnail,
                      Long duration, Boolean isVideo, AuthorDescriptor author) {
        super(id, name, description, uri, thumbnail, duration, isVideo, author);
    }
}
