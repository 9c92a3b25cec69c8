/*
 * Reports an unauthenticated service by wrapping a cause, and both message getters delegate to
 * that cause.
 */
package com.dalsarel.anplayer.plugin.media.extractor.exception;

public final class NotAuthenticatedServiceException extends MediaExtractorException {

    public NotAuthenticatedServiceException(Throwable cause) {
        super("", cause);
    }

    @Override
    public String getMessage() {
        Throwable cause = getCause();
        // With no cause, this returns null instead of the empty message passed to super.
        return cause == null ? null : cause.getMessage();
    }

    @Override
    public String getLocalizedMessage() {
        Throwable cause = getCause();
        return cause == null ? null : cause.getLocalizedMessage();
    }
}
