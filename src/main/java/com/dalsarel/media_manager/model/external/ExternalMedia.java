/*
 * Adapts a Media to AnMedia by reading the wrapped object's fields on each call; description and
 * tag are held separately from it.
 */
package com.dalsarel.media_manager.model.external;

import android.net.Uri;

import com.dalsarel.media_manager.model.AnMedia;
import com.dalsarel.mediaplayer.model.Media;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a Media; getPath returns its subtitle and isVideo returns its isVideo flag.
 */
public final class ExternalMedia extends AnMedia {

	public final Media media;
	public final String description;
	public final String tag;

	/**
	 * Only tag is null-checked; a null media is accepted but makes the Media-backed getters throw
	 * NullPointerException, and description may be null.
	 */
	public ExternalMedia(Media media, String description, String tag) {
		Intrinsics.checkNotNullParameter(tag, "tag");
		this.media = media;
		this.description = description;
		this.tag = tag;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Date getDate() {
		return media.dateAdded;
	}

	@Override
	public long getMediaId() {
		return media.id;
	}

	@Override
	public Uri getThumbnailUri() {
		return media.image;
	}

	@Override
	public Uri getUri() {
		return media.stream;
	}

	@Override
	public String getPath() {
		return media.subtitle;
	}

	@Override
	public String getTag() {
		return tag;
	}

	/**
	 * The name exposed to callers is the Media title.
	 */
	@Override
	public String getName() {
		return media.title;
	}

	@Override
	public boolean isVideo() {
		return media.isVideo;
	}
}
