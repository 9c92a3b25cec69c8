/*
 * Maps a row of the playlists_medias table through ORMLite, linking one playlist to a data string
 * and a tag. Equality and hashCode use only getId(), so playlist, data and tag play no part in
 * them.
 */
package com.dalsarel.media_manager.download.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "playlists_medias")
public final class DbPlaylistsMedias extends BaseEntity {

    @DatabaseField(columnName = "data")
    private String data;

    /**
     * The playlist_fk column holds the linked playlist's id. Without auto-refresh, getPlaylist()
     * after a query returns an object with only its id set, and its name stays null until
     * refreshed.
     */
    @DatabaseField(foreign = true, columnName = "playlist_fk")
    private DbPlaylist playlist;

    @DatabaseField(columnName = "tag")
    private String tag;

    public DbPlaylistsMedias() {
    }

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
        // Equality depends only on getId(), so two join rows with the same playlist and data are still
        // distinct if their getId() values differ.
        if (obj == null || !(obj instanceof DbPlaylistsMedias) || getId() != ((DbPlaylistsMedias) obj).getId()) {
            return false;
        }
        return true;
    }

    public final void setPlaylist(DbPlaylist dbPlaylist) {
        this.playlist = dbPlaylist;
    }

    public final void setTag(String str) {
        this.tag = str;
    }

    public int hashCode() {
        long b = getId();
        // The same id-based folding as in the other entities. An id of 7 hashes to 7, and two rows
        // with the same id always land in the same hash bucket.
        return (int) (b ^ (b >>> 32));
    }

    public final DbPlaylist getPlaylist() {
        return this.playlist;
    }
}
