/*
 * Adapts an Artist to AnArtist by reading the wrapped object's fields on each call, and keeps
 * separate data and tag strings alongside it.
 */
package com.dalsarel.media_manager.model.external;

import android.net.Uri;

import com.dalsarel.media_manager.model.AnArtist;
import com.dalsarel.mediaplayer.model.Artist;

import kotlin.jvm.internal.Intrinsics;

public final class ExternalArtist extends AnArtist {

	public final Artist artist;
	public final String data;
	public final String tag;

	/**
	 * Only tag is null-checked; a null artist is accepted here but makes every getter except
	 * getData and getTag throw NullPointerException.
	 */
	public ExternalArtist(Artist artist, String data, String tag) {
		Intrinsics.checkNotNullParameter(tag, "tag");
		this.artist = artist;
		this.data = data;
		this.tag = tag;
	}

	@Override
	public Long getAlbumsCount() {
		return artist.albumsCount;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public long getArtistId() {
		return artist.id;
	}

	@Override
	public Uri getImage() {
		return artist.image;
	}

	@Override
	public Long getMediasCount() {
		return artist.mediasCount;
	}

	@Override
	public String getName() {
		return artist.name;
	}

	@Override
	public String getTag() {
		return tag;
	}
}
