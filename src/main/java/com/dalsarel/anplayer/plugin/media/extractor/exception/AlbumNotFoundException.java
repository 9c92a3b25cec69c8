/*
 * Reports a missing album, keeping its Uri and the underlying cause.
 */
package com.dalsarel.anplayer.plugin.media.extractor.exception;

import android.net.Uri;

public final class AlbumNotFoundException extends MediaExtractorException {

    private final Uri album;

    public AlbumNotFoundException(Uri album, Throwable cause) {
        // Because the Uri's text becomes the message, a null Uri fails here.
        super(album.toString(), cause);
        this.album = album;
    }

    public final Uri getAlbum() {
        return album;
    }
}
