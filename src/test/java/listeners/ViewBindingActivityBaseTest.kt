/*
 * Starts BrowserActivity under Robolectric with a VIEW intent, then checks that its binding's root
 * WebView is the activity's content and has loaded the intent's URL.
 */
package listeners

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.dalsarel.anplayer.activity.BrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewBindingActivityBaseTest {
    @Test
    fun activityShowsTheBindingItInflates() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/page"))
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        val webView: WebView = activity.binding.root
        // android.R.id.content is the window's content frame, and assertSame passes only if the
        // binding's own root sits there, not an equal view.
        assertSame(webView, activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        assertEquals("http://127.0.0.1/page", shadowOf(webView).lastLoadedUrl)
    }
}
