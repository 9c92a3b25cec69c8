/*
 * Adapts a blocking paging extractor to coroutines by running hasNext and next on Dispatchers.IO.
 * next stamps each page with extractorCode. The wrapper keeps no paging state of its own, so
 * position and end-of-data handling come from the inner extractor.
 */
package com.dalsarel.anplayer.plugin.media.extractor

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AlbumDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.ExtractorContent
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class Extractor<T>(
    private val extractor: com.dalsarel.anplayer.plugin.media.extractor.extractor.Extractor<out T>,
    private val extractorCode: String,
) {

    suspend fun hasNext(): Boolean =
        withContext(Dispatchers.IO) {
            extractor.hasNext()
        }

    suspend fun next(): List<T> =
        withContext(Dispatchers.IO) {
            val next = extractor.next()

            // Tag every item, and any nested author, with the code of the extractor it came from
            next.forEach {
                // These checks are independent, so an item matching several types gets every
                // matching tag; other items pass through unchanged.
                if (it is ExtractorContent) {
                    it.extractorCode = extractorCode
                }
                if (it is MediaTrackDescriptor) {
                    // A null author is skipped by the safe call.
                    it.author?.extractorCode = extractorCode
                }
                if (it is AlbumDescriptor) {
                    it.author?.extractorCode = extractorCode
                }
            }

            next
        }
}
