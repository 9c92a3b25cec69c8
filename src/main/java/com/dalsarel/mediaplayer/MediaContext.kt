/*
 * Lazily caches the current application as the shared Context, failing if none exists.
 */
package com.dalsarel.mediaplayer

import android.content.Context
import appcontext.AppContextHolder

private val mediaContext by lazy {
    AppContextHolder.currentApplication() ?: throw IllegalArgumentException("Required value was null.")
}

fun getMediaContext(): Context = mediaContext
