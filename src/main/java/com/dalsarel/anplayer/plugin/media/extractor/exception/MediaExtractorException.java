/*
 * Serves as the common abstract base for extractor failures, passing the message and cause
 * straight to Exception.
 */
package com.dalsarel.anplayer.plugin.media.extractor.exception;

public abstract class MediaExtractorException extends Exception {

    public MediaExtractorException(String message, Throwable cause) {
        super(message, cause);
    }

}
