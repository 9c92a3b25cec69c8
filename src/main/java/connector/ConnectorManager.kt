package connector

import android.content.Context

/** Turns the cookies a sign-in page left into the cookie header the account keeps for its plug-in. */
object ConnectorManager {
    /** The WebView's raw cookie string as one `name=value; name=value` header, blank pairs dropped. */
    fun encodeCookies(context: Context, cookies: String): String =
        cookies.split(';').map { it.trim() }.filter { it.isNotEmpty() }.joinToString("; ")
}
