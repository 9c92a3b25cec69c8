/*
 * Reports a failed stream extraction for a media track, using its Uri text as the message.
 */
package com.dalsarel.anplayer.plugin.media.extractor.exception;

import android.net.Uri;

public final class StreamExtractException extends Exception {
    public StreamExtractException(Uri mediaTrack, Throwable cause) {
        super(mediaTrack.toString(), cause);
    }
}
