/*
 * Adapts a Playlist to AnPlaylist, taking id and name from it and keeping description and tag
 * separately.
 */
package com.dalsarel.media_manager.model.external;

import com.dalsarel.media_manager.model.AnPlaylist;
import com.dalsarel.mediaplayer.model.Playlist;

import kotlin.jvm.internal.Intrinsics;

public final class ExternalPlaylist extends AnPlaylist {

	public final Playlist playlist;
	public final String description;
	public final String tag;

	public ExternalPlaylist(Playlist playlist, String description, String tag) {
		Intrinsics.checkNotNullParameter(tag, "tag");
		this.playlist = playlist;
		this.description = description;
		this.tag = tag;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public long getPlaylistId() {
		return playlist.id;
	}

	@Override
	public String getName() {
		return playlist.name;
	}

	/**
	 * getPath returns the tag string; the wrapped Playlist supplies no path here.
	 */
	@Override
	public String getPath() {
		return tag;
	}
}
