package com.dalsarel.utils

import android.text.format.DateUtils
import android.widget.ImageView
import coil.load
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.ThumbnailSource
import okhttp3.Headers.Companion.toHeaders

/** Milliseconds as elapsed time, e.g. "3:05" or "1:02:03". */
fun Long.toDurationString(): String = DateUtils.formatElapsedTime(this / 1000)

/** Loads the thumbnail with the headers its source needs; a null source clears the view. */
fun ImageView.loadThumbnail(src: ThumbnailSource?) {
    // Headers are added to this request only when the source has them.
    load(src?.uri) { src?.headers?.let { headers(it.toHeaders()) } }
}
