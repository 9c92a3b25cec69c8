package com.dalsarel.media_manager.download.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the playlists table; its equality and hash rest only on getId().
 */
@DatabaseTable(tableName = "playlists")
public final class DbPlaylist extends BaseEntity {

    @DatabaseField(columnName = "name")
    private String name;

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality is decided by getId() alone, so renaming a playlist does not change whether it is
        // equal to another.
        if (obj == null || !(obj instanceof DbPlaylist) || getId() != ((DbPlaylist) obj).getId()) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        long b = getId();
        return (int) (b ^ (b >>> 32));
    }
}
