/*
 * Installs plugins from URIs one request at a time and reports progress through two state flows.
 * The public install unwraps a link whose host is plugin to its url query parameter, then ignores
 * URIs already handled, queues the URI if another install is running, or starts it. A started
 * request expands a bundle into its listed URLs, then streams each URI to PluginManager in order,
 * publishing a guessed file name first. When a request ends, the next queued URI starts; with
 * nothing queued, busy is set to true.
 */
package com.dalsarel.anplayer.activity.plugin

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.http.HttpClient
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class InstallPluginsActivityViewModel : ViewModel() {
    val currentFileName = MutableStateFlow("")
    val busy = MutableStateFlow(false)

    private val queue = LinkedList<Uri>()

    private var installing = false

    /**
     * A URI whose stream cannot be opened is not a bundle, so it is still tried on its own.
     */
    private suspend fun getPluginsToInstall(
        uri: Uri,
        context: Context,
    ) = if (isBundle(uri, context)) parseBundle(uri, context) else listOf(uri)

    private suspend fun install(
        uris: List<Uri>,
        context: Context,
    ) {
        // Yielding before and between files lets cancellation of viewModelScope stop the loop
        // early.
        yield()
        uris.forEach { uri ->
            currentFileName.emit(URLUtil.guessFileName(uri.toString(), null, null))
            install(uri, context)
            yield()
        }
    }

    private suspend fun install(
        uri: Uri,
        context: Context,
    ) {
        // An unopenable URI is skipped; join waits for the returned install before the next file.
        inputStream(uri, context)?.let { PluginManager.install(it).join() }
    }

    private suspend fun inputStream(
        uri: Uri,
        context: Context,
    ) = withContext(Dispatchers.IO) {
        runCatching {
            // Any failure is logged and becomes null, so callers treat it as no stream.
            if (HttpClient.isHttpUri(uri)) HttpClient.openInputStream(uri) else context.contentResolver.openInputStream(uri)
        }.onFailure { throwable ->
            AnLogger.logError(throwable)
        }.getOrNull()
    }

    // A bundle starts with the word "bundle" and lists one plugin URL per line.
    private suspend fun isBundle(
        uri: Uri,
        context: Context,
    ) = withContext(Dispatchers.IO) {
        inputStream(uri, context)?.use {
            val buffer = ByteArray(6)
            // Only the first six bytes are compared, ignoring case, so a file starting BUNDLE also
            // counts.
            it.read(buffer)
            "bundle".equals(String(buffer), true)
        } ?: false
    }

    private suspend fun parseBundle(
        uri: Uri,
        context: Context,
    ): List<Uri> =
        withContext(Dispatchers.IO) {
            inputStream(uri, context)?.use {
                it
                    .bufferedReader()
                    .readLines()
                    .mapNotNull { uri ->
                        if (uri.isBlank().not() && (URLUtil.isHttpUrl(uri) || URLUtil.isHttpsUrl(uri))) {
                            Uri.parse(uri)
                        } else {
                            null
                        }
                    }
            } ?: emptyList()
        }

    private val installedUris = mutableListOf<Uri>()

    fun install(
        context: Context,
        uri: Uri,
    ) {
        val finalUri =
            if ("plugin".equals(uri.host, true)) {
                Uri.parse(uri.getQueryParameter("url"))
            } else {
                uri
            }

        viewModelScope.launch {
            if (finalUri in installedUris) {
                if (queue.isEmpty()) {
                    busy.emit(true)
                    return@launch
                } else {
                    return@launch
                }
            }

            runCatching {
                // Only one install runs at a time; later requests wait in the queue.
                if (installing) {
                    // Returning here skips the bookkeeping below, so a queued URI is not yet
                    // recorded as installed.
                    queue.add(finalUri)
                    return@launch
                }

                installing = true
                val plugins = getPluginsToInstall(finalUri, context)
                install(plugins, context)
            }.onFailure(AnLogger::logError)
            // Recorded even when installing failed, so a later request for the same URI is
            // ignored.
            installedUris.add(finalUri)
            installing = false

            if (queue.isNotEmpty()) {
                // The queued URI goes through the public install again, in a new coroutine,
                // including its duplicate check.
                install(context, queue.pop())
            } else {
                busy.emit(true)
            }
        }
    }
}
