package com.dalsarel.utils

import android.content.Context
import android.net.Uri
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Kotlin entry to the suspend-style [MediaFile.create] (its continuation is passed through). */
suspend fun createMediaFile(context: Context, uri: Uri, headers: Map<String, String>?): MediaFile =
    suspendCoroutineUninterceptedOrReturn { MediaFile.create(context, uri, headers, it) }
