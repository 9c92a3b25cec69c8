package com.dalsarel.media_manager.download.database.entity;

import hc.c_2;

import qc.a_2;

/**
 * Join row between a playlist and a media entry that carries its own data and tag strings.
 */
@a_2(tableName = "playlists_medias")
public final class DbPlaylistsMedias extends ie.a_2 {

    @c_2(columnName = "data")
    private String data;

    /**
     * Foreign column, so only the referenced DbPlaylist row's key is stored here.
     */
    @c_2(foreign = true, columnName = "playlist_fk")
    private DbPlaylist playlist;

    @c_2(columnName = "tag")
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
        // Equality depends only on b(), so two join rows with the same playlist and data are still
        // distinct if their b() values differ.
        if (obj == null || !(obj instanceof DbPlaylistsMedias) || b() != ((DbPlaylistsMedias) obj).b()) {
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
        long b = b();
        return (int) (b ^ (b >>> 32));
    }
}
