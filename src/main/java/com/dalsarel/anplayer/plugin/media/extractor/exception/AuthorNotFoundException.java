/*
 * Reports a missing author, keeping its Uri and cause.
 */
package com.dalsarel.anplayer.plugin.media.extractor.exception;

import android.net.Uri;

public final class AuthorNotFoundException extends MediaExtractorException {

    private final Uri author;

    public AuthorNotFoundException(Uri author, Throwable cause) {
        // The Uri's text is the message, so a null Uri fails here.
        super(author.toString(), cause);
        this.author = author;
    }

    public final Uri getAuthor() {
        return author;
    }
}
