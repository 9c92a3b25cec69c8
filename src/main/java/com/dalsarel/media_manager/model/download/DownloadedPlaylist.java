/*
 * AnPlaylist built from plain values, with each getter returning the matching stored field.
 */
package com.dalsarel.media_manager.model.download;

import com.dalsarel.media_manager.model.AnPlaylist;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadedPlaylist extends AnPlaylist {

    public final long id;
    public final String name;
    public final String description;
    public final String path;

    /**
     * The tag argument is stored as path and returned by getPath; only tag is checked for null, so
     * name and description may be null.
     */
    public DownloadedPlaylist(long id, String name, String description, String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.id = id;
        this.name = name;
        this.description = description;
        this.path = tag;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public long getPlaylistId() {
        return this.id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return path;
    }
}
