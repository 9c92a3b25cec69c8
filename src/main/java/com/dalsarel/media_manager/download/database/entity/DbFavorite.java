package com.dalsarel.media_manager.download.database.entity;

import hc.c_2;

import qc.a_2;

/**
 * Row of the favorites table holding a free-form data string and a tag.
 */
@a_2(tableName = "favorites")
public final class DbFavorite extends ie.a_2 {

    @c_2(columnName = "data")
    private String data;

    @c_2(columnName = "tag")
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
        // Two favorites are equal only when their b() values match; data and tag are ignored.
        if (obj == null || !(obj instanceof DbFavorite) || b() != ((DbFavorite) obj).b()) {
            return false;
        }
        return true;
    }

    public final void setTag(String str) {
        this.tag = str;
    }

    public int hashCode() {
        long b = b();
        return (int) (b ^ (b >>> 32));
    }
}
