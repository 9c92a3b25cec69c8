package com.dalsarel.anplayer.plugin.media.extractor.model.descriptor;

import android.net.Uri;

import z4.c_2;

/**
 * A playable track. Duration, the video flag and the author are optional and may be null.
 */
public class MediaTrackDescriptor extends MediaDescriptor {
    private final AuthorDescriptor author;
    private final Long duration;
    /**
     * A boxed Boolean, so it can hold true, false or unknown (null).
     */
    private final Boolean isVideo;

    public MediaTrackDescriptor(
            String id,
            String name,
            String description,
            Uri uri,
            Thumbnail thumbnail,
            Long duration,
            Boolean isVideo,
            AuthorDescriptor author) {
        super(id, name, description, uri, thumbnail);
        c_2.n(id, "id");
        c_2.n(name, "name");
        c_2.n(description, "description");
        c_2.n(uri, "uri");
        this.duration = duration;
        this.isVideo = isVideo;
        this.author = author;
    }

    public final AuthorDescriptor getAuthor() {
        return author;
    }

    public final Long getDuration() {
        return duration;
    }

    public final Boolean isVideo() {
        return isVideo;
    }
}
