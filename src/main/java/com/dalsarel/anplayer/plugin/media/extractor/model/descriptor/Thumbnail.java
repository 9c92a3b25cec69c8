/*
 * Groups up to three image sources for small, medium and large sizes. Any of them may be null, and
 * no check is made that the sizes are ordered. It inherits a settable extractor code and defines
 * no equality of its own.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model.descriptor;

public class Thumbnail extends ExtractorContent {
    private final ThumbnailSource largeThumbnail;
    private final ThumbnailSource mediumThumbnail;
    private final ThumbnailSource smallThumbnail;

    public Thumbnail(ThumbnailSource smallThumbnail, ThumbnailSource mediumThumbnail, ThumbnailSource largeThumbnail) {
        this.smallThumbnail = smallThumbnail;
        this.mediumThumbnail = mediumThumbnail;
        this.largeThumbnail = largeThumbnail;
    }

    public final ThumbnailSource getLargeThumbnail() {
        return largeThumbnail;
    }

    public final ThumbnailSource getMediumThumbnail() {
        return mediumThumbnail;
    }

    public final ThumbnailSource getSmallThumbnail() {
        return smallThumbnail;
    }
}
