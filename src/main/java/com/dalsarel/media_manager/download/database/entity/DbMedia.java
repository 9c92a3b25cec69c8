package com.dalsarel.media_manager.download.database.entity;

import hc.c_2;

import qc.a_2;

/**
 * Row of the medias table; artist is a foreign reference to a DbArtist row.
 */
@a_2(tableName = "medias")
public final class DbMedia extends ie.a_2 {

    /**
     * Stored as a foreign column, so only the referenced artist's key is persisted in this row.
     */
    @c_2(foreign = true, columnName = "artist")
    private DbArtist artist;

    @c_2(columnName = "extractor_code")
    private String extractorCode;

    @c_2(columnName = "media_id")
    private String mediaId;

    @c_2(columnName = "title")
    private String title;

    /**
     * Unlike the other entities, this class defines neither equals nor hashCode, so comparison is
     * by identity.
     */
    public DbMedia() {
    }

    public final DbArtist getArtist() {
        return this.artist;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setArtist(DbArtist dbArtist) {
        this.artist = dbArtist;
    }

    public final void setExtractorCode(String str) {
        this.extractorCode = str;
    }

    public final void setMediaId(String str) {
        this.mediaId = str;
    }

    public final void setTitle(String str) {
        this.title = str;
    }
}
