/*
 * Checks CaptchaResolveActivity, which takes its challenge from the static pendingInput set before
 * the activity is built. The activity loads the challenge URI with the given user agent and polls
 * the page every 2 s by evaluating JavaScript. The test answers each evaluation through the
 * shadow's last callback. The screen must keep running after a "still a challenge" answer and
 * finish after an answer the overridden isResolved accepts.
 */
package com.dalsarel.anplayer.shell

import android.net.Uri
import android.os.Looper
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.activity.CaptchaResolveActivity
import com.dalsarel.anplayer.plugin.ShadowBaseDexClassLoader
import com.dalsarel.anplayer.plugin.media.extractor.exception.UserInputNeededException
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// AnCoreManager (reached on finish) may load the selected plug-in: the host's DexClassLoader part.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowBaseDexClassLoader::class])
class ShellCaptchaTest {
    @Test
    fun theCaptchaPageLoadsAndTheScreenClosesOnceThePageIsSolved() {
        // pendingInput is read when the activity is created, so it must be set before the activity
        // is built; isResolved here accepts any string containing "solved".
        CaptchaResolveActivity.pendingInput = object : UserInputNeededException(Uri.parse("https://example.org/check"), "TestAgent", null) {
            override fun isResolved(cookieString: String) = cookieString.contains("solved")
        }
        val activity = Robolectric.buildActivity(CaptchaResolveActivity::class.java).setup().get()
        // Firebase is initialised after creation but before the polling, which can lead to the
        // finish path.
        TestHost.firebase()
        val webView = shadowOf(activity.binding!!.webView)
        assertEquals("https://example.org/check", webView.lastLoadedUrl)
        assertEquals("TestAgent", activity.binding!!.webView.settings.userAgentString)

        // The screen polls the page every 2 s; the host's web view answers with the page's HTML.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        webView.lastEvaluatedJavascriptCallback.onReceiveValue("<html>still a challenge</html>")
        shadowOf(Looper.getMainLooper()).idle()
        // An unsolved answer must leave the screen open.
        assertFalse(activity.isFinishing)
        // Another 2 s triggers the next poll, whose callback replaces the previous one on the
        // shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        webView.lastEvaluatedJavascriptCallback.onReceiveValue("<html>solved</html>")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
