/*
 * Opens BrowserActivity for each URI that AnCoreManager.browserUris emits, passing the URI as the
 * intent data.
 */
package com.dalsarel.anplayer

import android.content.Intent
import androidx.core.content.ContextCompat
import com.dalsarel.anplayer.activity.BrowserActivity
import com.dalsarel.anplayer.manager.AnCoreManager
import kotlinx.coroutines.flow.collectLatest

suspend fun MainActivity.collectOpenInternalBrowser() {
    AnCoreManager.browserUris.collectLatest {
        // The activity is the context here, and no options bundle is passed.
        ContextCompat.startActivity(this, Intent(this, BrowserActivity::class.java).apply {
            data = it
        }, null)
    }
}
