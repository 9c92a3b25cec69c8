/*
 * Turns scanned QR text into a Uri, then plays it, downloads it or waits, depending on the saved
 * QR action. onResult resolves the text and stores it in scannedUri. play and download read that
 * stored value, clear isLoading and set isFinished.
 */
package com.dalsarel.anplayer.fragment.qr

import android.app.Application
import android.content.Context
import android.net.Uri
import base.BaseViewModel
import androidx.lifecycle.viewModelScope
import com.dalsarel.anplayer.helper.MediaStreamHelper
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.http.HttpClient
import com.dalsarel.media_manager.AnMediaPlayerManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class QrFragmentViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds the last resolved Uri; a failed scan leaves the earlier value in place.
     */
    val scannedUri = MutableStateFlow<Uri?>(null)
    /**
     * Set true only when the QR action is neither Scan nor Generate.
     */
    val isLoading = MutableStateFlow(false)
    val isFinished = MutableStateFlow(false)

    fun onResult(text: String, context: Context) = viewModelScope.launch {
        AnCoreManager.loaderDuring {
            if (!extractUri(text))
                return@loaderDuring
            when (AnPreferenceManager.qrAction.value) {
                AnPreferenceManager.QrAction.Scan -> play(context)
                // Launched as its own coroutine, so download does not run inside the loaderDuring
                // block.
                AnPreferenceManager.QrAction.Generate -> viewModelScope.launch { download() }
                else -> isLoading.emit(true)
            }
        }
    }

    private suspend fun extractUri(text: String): Boolean {
        // Any exception is logged and becomes false, so onResult stops early.
        val uri = runCatching {
            HttpClient.getFinalUri(Uri.parse(text))
        }
            .onFailure(AnLogger::logError)
            .getOrNull() ?: return false

        scannedUri.emit(uri)
        return true
    }

    fun play(context: Context) {
        viewModelScope.launch {
            AnCoreManager.loaderDuring {
                isLoading.emit(false)
                val url = scannedUri.value ?: return@loaderDuring
                AnMediaPlayerManager.playUri(url)
                isFinished.emit(true)
            }
        }
    }

    suspend fun download() {
        isLoading.emit(false)

        // With no stored Uri nothing is downloaded, but isFinished is still set.
        scannedUri.value?.let { url ->
            AnCoreManager.download(MediaStreamHelper.RequestMediaDownload(null, url))
        }
        isFinished.emit(true)
    }
}
