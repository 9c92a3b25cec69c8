package com.dalsarel.media_manager.download.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the assets table; type is an Integer and can be null.
 */
@DatabaseTable(tableName = "assets")
public final class DbAsset extends BaseEntity {

    @DatabaseField(columnName = "data")
    private String data;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "tag")
    private String tag;

    @DatabaseField(columnName = "type")
    private Integer type;

    @DatabaseField(columnName = "uuid")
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
        // Equality is based only on getId(), not on uuid, name or data, so rows with identical content
        // but different getId() values are unequal.
        if (obj == null || !(obj instanceof DbAsset) || getId() != ((DbAsset) obj).getId()) {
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
        long b = getId();
        // Hash is derived from getId() alone so that it stays consistent with equals.
        return (int) (b ^ (b >>> 32));
    }

    public final void setType(Integer num) {
        this.type = num;
    }

    public final void setUuid(String str) {
        this.uuid = str;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getData() {
        return this.data;
    }

    /**
     * The asset's file in the workspace is named by its uuid.
     */
    public final String getPath() {
        return this.uuid;
    }
}
