/*
 * Short string codes that label where an item came from; the hundreds digit groups them into
 * media, artist and playlist kinds.
 */
package com.dalsarel.media_manager.enums;

public enum Tag {

    MEDIA_DB("100"),
    MEDIA_EXTERNAL("101"),
    MEDIA_EXTRACTOR("102"),
    MEDIA_UNKNOWN("103"),
    ARTIST_DB("200"),
    ARTIST_EXTERNAL("201"),
    PLAYLIST_DB("300"),
    PLAYLIST_EXTERNAL("301");

    private final String tag;

    Tag(final String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

    /**
     * Returns the code rather than the constant name, so string concatenation gives "100" for
     * MEDIA_DB.
     */
    @Override
    public String toString() {
        return this.tag;
    }
}
