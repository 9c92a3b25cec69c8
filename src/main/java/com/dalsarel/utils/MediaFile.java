/*
 * Probes a local or remote media uri for its bitrate, whether it has video, and its frame size.
 * create suspends while probe runs on the IO dispatcher. probe opens a MediaMetadataRetriever,
 * reads its keys through number, and releases the retriever in every case.
 */
package com.dalsarel.utils;

import android.content.Context;
import android.net.Uri;

import android.media.MediaMetadataRetriever;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import java.util.Map;

public final class MediaFile {
    public final long size;
    public final boolean isVideo;
    public final Resolution resolution;

    public MediaFile(long size, long lastModified, boolean isDirectory, boolean isVideo,
                     String name, String path, Resolution resolution, DefaultConstructorMarker marker
    ) {
        this.size = size;
        this.isVideo = isVideo;
        this.resolution = resolution;
    }

    public static Object create(Context context, Uri uri, Map<String,String> headers, Continuation<? super MediaFile> $completion
    ) {
        // Returns Object under the Kotlin suspend convention: either the finished MediaFile or the
        // suspension marker, with the result then delivered to $completion.
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, continuation) -> probe(context, uri, headers), $completion);
    }

    /**
     * Reads the bitrate (kept as size), whether there is video and its resolution; an http uri is
     * read with the given headers, any other through the content resolver.
     */
    private static MediaFile probe(Context context, Uri uri, Map<String, String> headers) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            // Any scheme beginning with http, so https too, goes through the header-aware
            // setDataSource; a null headers map becomes an empty one.
            if (scheme != null && scheme.startsWith("http")) {
                retriever.setDataSource(uri.toString(), headers != null ? headers : new java.util.HashMap<>());
            } else {
                retriever.setDataSource(context, uri);
            }
            // The bitrate fills the size field; missing width and height keys read as 0, giving a
            // 0x0 resolution.
            return new MediaFile(number(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE), 0, false,
                    "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)), null, null,
                    new Resolution((int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                            (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)), null);
        } finally {
            try {
                // This runs in finally, so the retriever is freed whether probing succeeds or
                // setDataSource or parsing throws.
                retriever.release();
            } catch (java.io.IOException ignored) {
                // nothing is left to free
            }
        }
    }

    private static long number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        // An absent key yields 0; a non-numeric value makes Long.parseLong throw
        // NumberFormatException, which propagates out of probe.
        return value == null ? 0 : Long.parseLong(value);
    }

    public static final class Resolution {
        public final int width;
        public final int height;
        public final String text;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
            // The text is built once at construction; a width of 1920 and a height of 1080 give
            // 1920x1080.
            this.text = this.width + "x" + this.height;
        }

        @Override
        public String toString() {
            return this.text;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof MediaFile.Resolution)) {
                return false;
            } else {
                MediaFile.Resolution other = (MediaFile.Resolution)obj;
                if (this.width != other.width) {
                    return false;
                } else {
                    return this.height == other.height;
                }
            }
        }

        @Override
        public int hashCode() {
            int result = this.width;
            // Hashes as 31*width + height, so 1920x1080 hashes to 60600.
            return result * 31 + this.height;
        }
    }
}
