/*
 * Reports a failed subtitle extraction for a media track, with its Uri text as the message and the
 * cause kept.
 */
package com.dalsarel.anplayer.plugin.media.extractor.exception;

import android.net.Uri;

public final class SubtitleExtractException extends Exception {

    public SubtitleExtractException(Uri mediaTrack, Throwable cause) {
        super(mediaTrack.toString(), cause);
    }
}
