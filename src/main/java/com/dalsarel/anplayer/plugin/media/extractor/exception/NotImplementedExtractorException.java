/*
 * Signals an extractor with no implementation, carrying an empty message and no cause.
 */
package com.dalsarel.anplayer.plugin.media.extractor.exception;

public final class NotImplementedExtractorException extends MediaExtractorException {
    public NotImplementedExtractorException() {
        super("", null);
    }
}
