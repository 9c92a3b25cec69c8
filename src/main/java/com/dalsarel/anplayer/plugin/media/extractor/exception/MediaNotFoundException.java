/*
 * Reports a media track that could not be found; the track Uri's text becomes the message, and
 * both the Uri and the cause are kept.
 */
package com.dalsarel.anplayer.plugin.media.extractor.exception;

import android.net.Uri;

public final class MediaNotFoundException extends MediaExtractorException {

    private final Uri mediaTrack;

    public MediaNotFoundException(Uri mediaTrack, Throwable cause) {
        super(mediaTrack.toString(), cause);
        this.mediaTrack = mediaTrack;
    }

    public final Uri getMediaTrack() {
        return mediaTrack;
    }
}
