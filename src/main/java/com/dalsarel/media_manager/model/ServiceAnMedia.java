/*
 * Immutable AnMedia whose values are passed in directly rather than taken from a wrapped object;
 * each getter returns one stored field.
 */
package com.dalsarel.media_manager.model;

import android.net.Uri;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceAnMedia extends AnMedia {

	public final long id;
	public final Uri uri;
	public final Date date;
	public final String path;
	public final String name;
	public final Uri stream;
	public final boolean video;
	public final String description;
	public final String tag;

	/**
	 * Parameters are stored under different names: title becomes name, subtitle becomes path, data
	 * becomes description, stream is returned by getUri and uri by getThumbnailUri. uri and date
	 * are not checked and may be null, while the other object arguments throw on null.
	 */
	public ServiceAnMedia(long id, String title, String subtitle, Uri stream, Uri uri, Date date, boolean video, String data, String tag) {
		Intrinsics.checkNotNullParameter(title, "title");
		Intrinsics.checkNotNullParameter(subtitle, "subtitle");
		Intrinsics.checkNotNullParameter(stream, "stream");
		Intrinsics.checkNotNullParameter(data, "data");
		Intrinsics.checkNotNullParameter(tag, "tag");
		this.uri = uri;
		this.date = date;
		this.path = subtitle;
		this.video = video;
		this.name = title;
		this.stream = stream;
		this.description = data;
		this.id = id;
		this.tag = tag;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public long getMediaId() {
		return id;
	}

	@Override
	public Uri getThumbnailUri() {
		return uri;
	}

	@Override
	public Uri getUri() {
		return stream;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isVideo() {
		return video;
	}
}
