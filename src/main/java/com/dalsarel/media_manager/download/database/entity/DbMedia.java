/*
 * Maps a row of the medias table through ORMLite, holding a media id, title, extractor code and a
 * link to its artist row. The class defines no equals or hashCode of its own, unlike the other
 * entities, so comparison comes from whatever it inherits.
 */
package com.dalsarel.media_manager.download.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "medias")
public final class DbMedia extends BaseEntity {

    /**
     * As an ORMLite foreign field, the artist's id is stored in the artist column. Without
     * auto-refresh, a loaded DbMedia has an artist object with only its id filled, so getName() on
     * it returns null until the artist is refreshed.
     */
    @DatabaseField(foreign = true, columnName = "artist")
    private DbArtist artist;

    @DatabaseField(columnName = "extractor_code")
    private String extractorCode;

    @DatabaseField(columnName = "media_id")
    private String mediaId;

    @DatabaseField(columnName = "title")
    private String title;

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

    public final String getMediaId() {
        return this.mediaId;
    }

    public final String getExtractorCode() {
        return this.extractorCode;
    }
}
