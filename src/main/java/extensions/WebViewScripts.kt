package extensions

import android.webkit.WebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/** Runs [script] in the page and returns its JSON-encoded result (null when the page gives none). */
suspend fun WebView.evaluateJavascriptSuspend(script: String): String? = withContext(Dispatchers.Main) {
    // WebView calls belong on the main thread. The callback resumes the coroutine once with the
    // page's result.
    suspendCancellableCoroutine { continuation ->
        evaluateJavascript(script) { continuation.resume(it) }
    }
}
