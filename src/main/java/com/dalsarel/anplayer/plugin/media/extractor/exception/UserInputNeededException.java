/*
 * Serves as the base for extractor failures that need user input at a Uri, keeping that Uri, a
 * user agent and the cause.
 */
package com.dalsarel.anplayer.plugin.media.extractor.exception;

import android.net.Uri;

public abstract class UserInputNeededException extends MediaExtractorException {

    private final Uri uri;
    private final String userAgent;

    public UserInputNeededException(Uri uri, String userAgent, Throwable cause) {
        super(uri.toString(), cause);
        this.uri = uri;
        this.userAgent = userAgent;
    }

    public final Uri getUri() {
        return uri;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    /**
     * Each subclass decides from a cookie string whether the needed input has been given.
     */
    public abstract boolean isResolved(String cookieString);
}
