package com.dalsarel.media_manager.download.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the artists table, keyed through the base entity's getId() value.
 */
@DatabaseTable(tableName = "artists")
public final class DbArtist extends BaseEntity {

    @DatabaseField(columnName = "artist_id")
    private String artistId;

    @DatabaseField(columnName = "extractor_code")
    private String extractorCode;

    @DatabaseField(columnName = "name")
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
        // Identity comes only from the inherited getId() value, so two unsaved rows sharing that value
        // are equal whatever their fields.
        if (obj == null || !(obj instanceof DbArtist) || getId() != ((DbArtist) obj).getId()) {
            return false;
        }
        return true;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public int hashCode() {
        long b = getId();
        // Folds the long getId() into an int the same way Long.hashCode does, so it agrees with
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

    public final String getArtistId() {
        return this.artistId;
    }

    public final String getExtractorCode() {
        return this.extractorCode;
    }
}
