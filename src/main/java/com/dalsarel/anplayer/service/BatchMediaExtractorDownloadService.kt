package com.dalsarel.anplayer.service

import android.app.Service
import com.dalsarel.utils.MediaFile

class BatchMediaExtractorDownloadService : Service() {
    private suspend fun startMainJobLooper() {
        // Foreground state is dropped and the service stopped only after the download loop
        // returns, so it stays foreground for the whole loop.
        startDownloadLooper()

        stopForeground(true)
        stopSelf()
    }

    /**
     * Orders pairs by the size of their MediaFile. Any argument that is not a Pair throws
     * ClassCastException.
     */
    class DownloadItemComparator<T> : Comparator<Any?> {
        override fun compare(a: Any?, b: Any?): Int {
            return compareValues(
                (a as Pair<*, MediaFile>).second.size,
                (b as Pair<*, MediaFile>).second.size
            )
        }
    }

    companion object
}
