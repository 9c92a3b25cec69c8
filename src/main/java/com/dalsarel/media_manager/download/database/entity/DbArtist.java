package com.dalsarel.media_manager.download.database.entity;

import hc.c_2;

import qc.a_2;

/**
 * Row of the artists table, keyed through the base entity's b() value.
 */
@a_2(tableName = "artists")
public final class DbArtist extends ie.a_2 {

    @c_2(columnName = "artist_id")
    private String artistId;

    @c_2(columnName = "extractor_code")
    private String extractorCode;

    @c_2(columnName = "name")
    private String name;

    public DbArtist() {
    }

    public final String getName() {
        return this.name;
    }

    public final void setArtistId(String str) {
        this.artistId = str;
    }

    public final void setExtractorCode(String str) {
        this.extractorCode = str;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Identity comes only from the inherited b() value, so two unsaved rows sharing that value
        // are equal whatever their fields.
        if (obj == null || !(obj instanceof DbArtist) || b() != ((DbArtist) obj).b()) {
            return false;
        }
        return true;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public int hashCode() {
        long b = b();
        // Folds the long b() into an int the same way Long.hashCode does, so it agrees with
        // equals.
        return (int) (b ^ (b >>> 32));
    }

    public String toString() {
        // Falls back to the default object string when no name is set.
        String str = this.name;
        if (str == null) {
            return super.toString();
        }
        return str;
    }
}
