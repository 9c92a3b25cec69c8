package com.dalsarel.media_manager.download.database.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the downloads database rows: a generated id and the time the row was created.
 */
public abstract class BaseEntity {

    @DatabaseField(generatedId = true, columnName = "id")
    private long id;

    /**
     * Set when the object is built; for a row read from the database, the stored value replaces
     * it.
     */
    @DatabaseField(columnName = "date_created")
    private long date = System.currentTimeMillis();

    public long getId() {
        return this.id;
    }

    public long getDate() {
        return this.date;
    }
}
