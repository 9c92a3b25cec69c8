package com.dalsarel.media_manager.download.database.entity;

import hc.c_2;

import qc.a_2;

/**
 * Row of the assets table; type is an Integer and can be null.
 */
@a_2(tableName = "assets")
public final class DbAsset extends ie.a_2 {

    @c_2(columnName = "data")
    private String data;

    @c_2(columnName = "name")
    private String name;

    @c_2(columnName = "tag")
    private String tag;

    @c_2(columnName = "type")
    private Integer type;

    @c_2(columnName = "uuid")
    private String uuid;

    public DbAsset() {
    }

    public final String getName() {
        return this.name;
    }

    public final Integer getType() {
        return this.type;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality is based only on b(), not on uuid, name or data, so rows with identical content
        // but different b() values are unequal.
        if (obj == null || !(obj instanceof DbAsset) || b() != ((DbAsset) obj).b()) {
            return false;
        }
        return true;
    }

    public final void setData(String str) {
        this.data = str;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setTag(String str) {
        this.tag = str;
    }

    public int hashCode() {
        long b = b();
        // Hash is derived from b() alone so that it stays consistent with equals.
        return (int) (b ^ (b >>> 32));
    }

    public final void setType(Integer num) {
        this.type = num;
    }

    public final void setUuid(String str) {
        this.uuid = str;
    }
}
