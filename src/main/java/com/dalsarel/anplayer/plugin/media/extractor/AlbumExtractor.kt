/*
 * Pages an album's media through the base Extractor and fetches the album itself, tagged with the
 * same extractorCode as its items.
 */
package com.dalsarel.anplayer.plugin.media.extractor

import com.dalsarel.anplayer.plugin.media.extractor.model.Album
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlbumExtractor(
    private val extractor: com.dalsarel.anplayer.plugin.media.extractor.extractor.AlbumExtractor,
    private val extractorCode: String,
) : Extractor<MediaDescriptor>(extractor, extractorCode) {

    suspend fun getAlbum(): Album =
        withContext(Dispatchers.IO) {
            // apply returns the Album it was given after setting its code, so callers receive a
            // tagged object.
            extractor.album.apply { this.extractorCode = this@AlbumExtractor.extractorCode }
        }
}
