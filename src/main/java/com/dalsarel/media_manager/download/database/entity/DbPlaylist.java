package com.dalsarel.media_manager.download.database.entity;

import hc.c_2;

import qc.a_2;

/**
 * Row of the playlists table; its equality and hash rest only on b().
 */
@a_2(tableName = "playlists")
public final class DbPlaylist extends ie.a_2 {

    @c_2(columnName = "name")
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
        // Equality is decided by b() alone, so renaming a playlist does not change whether it is
        // equal to another.
        if (obj == null || !(obj instanceof DbPlaylist) || b() != ((DbPlaylist) obj).b()) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        long b = b();
        return (int) (b ^ (b >>> 32));
    }
}
