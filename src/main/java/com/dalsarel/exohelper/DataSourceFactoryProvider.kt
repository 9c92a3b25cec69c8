/*
 * Produces a new data source each time it is invoked, so it can serve as a DataSource.Factory.
 * Each call builds an HTTP source that sends a fixed desktop browser user agent and any caller
 * headers, then wraps it in a DefaultDataSource.
 */
package com.dalsarel.exohelper

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 * Creates data sources that send a fixed desktop user agent plus the given headers.
 */
internal class DataSourceFactoryProvider(
    private val headers: Map<String, String>?,
    private val context: Context,
) : () -> DataSource {
    override fun invoke(): DataSource {
        val requestProperties = HttpDataSource.RequestProperties()
        val userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.135 Safari/537.36"
        // The false argument turns off redirects that switch between http and https.
        val dataSource = DefaultHttpDataSource(
            userAgent,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            false,
            requestProperties
        )

        // With null headers, only the user agent is sent. A key that is set twice keeps its last
        // value.
        headers?.entries?.forEach { (key, value) ->
            dataSource.setRequestProperty(key, value)
        }

        // DefaultDataSource opens file, asset and content URIs itself and passes network URIs to
        // the HTTP source above.
        return DefaultDataSource(context, dataSource)
    }
}
