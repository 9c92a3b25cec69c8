package com.dalsarel.anplayer.plugin.media.extractor.enum_;

/**
 * Plug-in API: the format of a subtitle file.
 */
public enum MediaFormat {
    /**
     * Subtitle.getExtension() lower-cases these names into file extensions, so renaming a constant
     * changes them.
     */
    VTT,
    SRT,
    TTML
}
