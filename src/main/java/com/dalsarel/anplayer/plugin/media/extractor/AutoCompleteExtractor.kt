/*
 * Pages autocomplete suggestions as strings and reads the inner query on Dispatchers.IO.
 */
package com.dalsarel.anplayer.plugin.media.extractor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoCompleteExtractor(
    private val extractor: com.dalsarel.anplayer.plugin.media.extractor.extractor.AutoCompleteExtractor,
    extractorCode: String,
) : Extractor<String>(extractor, extractorCode) {

    suspend fun getQuery(): String = withContext(Dispatchers.IO) { extractor.query }
}
