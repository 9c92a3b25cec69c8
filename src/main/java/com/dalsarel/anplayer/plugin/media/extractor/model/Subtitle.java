/*
 * Describes one subtitle file: where it is, its format, the language name shown to the user and
 * the system flag, all fixed at construction.
 */
package com.dalsarel.anplayer.plugin.media.extractor.model;

import android.net.Uri;

import com.dalsarel.anplayer.plugin.media.extractor.enum_.MediaFormat;
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.ExtractorContent;

import java.util.Locale;

/**
 * Plug-in API: one subtitle file of a track; system marks one the service made itself.
 */
public class Subtitle extends ExtractorContent {
    private final Uri uri;
    private final MediaFormat format;
    private final String displayLanguageName;
    private final boolean system;

    public Subtitle(Uri uri, MediaFormat format, String displayLanguageName, boolean system) {
        this.uri = uri;
        this.format = format;
        this.displayLanguageName = displayLanguageName;
        this.system = system;
    }

    public final Uri getUri() {
        return uri;
    }

    public final MediaFormat getFormat() {
        return format;
    }

    public final String getDisplayLanguageName() {
        return displayLanguageName;
    }

    public final boolean getSystem() {
        return system;
    }

    /**
     * The extension is the format's enum name in lower case, so SRT gives "srt" and TTML gives
     * "ttml". Locale.ROOT keeps the result the same whatever the device language is. A null format
     * makes this call throw NullPointerException.
     */
    public final String getExtension() {
        return format.name().toLowerCase(Locale.ROOT);
    }
}
