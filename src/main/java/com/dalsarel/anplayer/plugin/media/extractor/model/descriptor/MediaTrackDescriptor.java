/*
 * Describes one track: the base descriptor fields plus a nullable duration, video flag and author.
 * None of these extra fields take part in equals or hashCode, so two tracks with the same id and
 * uri are equal even if their durations differ.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model.descriptor;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public class MediaTrackDescriptor extends MediaDescriptor {
    private final AuthorDescriptor author;
    private final Long duration;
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
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(uri, "uri");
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

    /**
     * Returns the boxed flag, which may be null; unboxing a null result throws
     * NullPointerException.
     */
    public final Boolean isVideo() {
        return isVideo;
    }
}
