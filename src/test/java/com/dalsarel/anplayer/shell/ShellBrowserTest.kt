/*
 * Starts BrowserActivity with a page URI as its intent data. Through the WebView's shadow it
 * checks that this URI was the last one loaded and that JavaScript is enabled. setup() runs the
 * activity through resume, so loading must happen by then.
 */
package com.dalsarel.anplayer.shell

import android.content.Intent
import android.net.Uri
import com.dalsarel.anplayer.activity.BrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShellBrowserTest {
    @Test
    fun theBrowserLoadsTheIntentUriWithJavaScriptOn() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java)
            .setData(Uri.parse("https://example.org/page"))
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        // The binding's root view is itself the WebView.
        val webView = activity.binding.root
        assertEquals("https://example.org/page", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
    }
}
