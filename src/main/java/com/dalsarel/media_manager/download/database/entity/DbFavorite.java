/*
 * Maps a row of the favorites table through ORMLite, holding a data string and a tag on top of the
 * inherited base entity. Identity for equals and hashCode comes from getId() alone.
 */
package com.dalsarel.media_manager.download.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "favorites")
public final class DbFavorite extends BaseEntity {

    @DatabaseField(columnName = "data")
    private String data;

    @DatabaseField(columnName = "tag")
    private String tag;

    public final String getData() {
        return this.data;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setData(String str) {
        this.data = str;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Two favorites are equal only when their getId() values match; data and tag are ignored.
        if (obj == null || !(obj instanceof DbFavorite) || getId() != ((DbFavorite) obj).getId()) {
            return false;
        }
        return true;
    }

    public final void setTag(String str) {
        this.tag = str;
    }

    /**
     * Folds the 64-bit getId() into an int by XORing its high and low halves, which keeps it
     * consistent with equals.
     */
    public int hashCode() {
        long b = getId();
        // For example, an id of 4294967297 (2^32+1) gives 1 XOR 4294967297 = 2^32, which truncates
        // to 0. An id of 5 hashes to 5.
        return (int) (b ^ (b >>> 32));
    }
}
