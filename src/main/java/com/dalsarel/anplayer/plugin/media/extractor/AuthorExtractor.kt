/*
 * Pages an author's media through the base Extractor and fetches the author itself, tagged with
 * the same extractorCode as its items.
 */
package com.dalsarel.anplayer.plugin.media.extractor

import com.dalsarel.anplayer.plugin.media.extractor.model.Author
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthorExtractor(
    private val extractor: com.dalsarel.anplayer.plugin.media.extractor.extractor.AuthorExtractor,
    private val extractorCode: String,
) : Extractor<MediaDescriptor>(extractor, extractorCode) {

    suspend fun getAuthor(): Author =
        withContext(Dispatchers.IO) {
            // apply returns the Author it was given after setting its code, so callers receive a
            // tagged object.
            extractor.author.apply { this.extractorCode = this@AuthorExtractor.extractorCode }
        }
}
