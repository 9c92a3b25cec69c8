/*
 * Wraps a lower-level search extractor and hands the code to the shared Extractor base. Its
 * suspend getter reads the query on the IO dispatcher.
 */
package com.dalsarel.anplayer.plugin.media.extractor

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchExtractor(
    private val extractor: com.dalsarel.anplayer.plugin.media.extractor.extractor.SearchExtractor,
    extractorCode: String,
) : Extractor<MediaDescriptor>(extractor, extractorCode) {

    suspend fun getQuery(): String = withContext(Dispatchers.IO) {
        extractor.query
    }
}
