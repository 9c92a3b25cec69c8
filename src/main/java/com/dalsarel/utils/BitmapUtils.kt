/*
 * Loads a bitmap from a Uri on the IO dispatcher. A scheme starting with http is fetched over the
 * network, and any other scheme is read through the content resolver.
 */
package com.dalsarel.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

object BitmapUtils {

    /**
     * Converts uri to a bitmap depending on what type Uri is
     */
    suspend fun fromUri(context: Context, uri: Uri?) = withContext(Dispatchers.IO) {
        when {
            uri == null -> {
                null
            }
            // The case-insensitive prefix test matches both http and https.
            uri.scheme?.startsWith("http", ignoreCase = true) == true -> {
                URL(uri.toString()).openStream().use { BitmapFactory.decodeStream(it) }
            }
            else -> {
                // The result is null when the resolver returns no stream or the data does not
                // decode; use closes the stream either way.
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            }
        }
    }
}
