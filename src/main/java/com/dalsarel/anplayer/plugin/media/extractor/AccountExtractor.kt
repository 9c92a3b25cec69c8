/*
 * Wraps an account-level extractor whose own paging yields media descriptors, and builds a
 * separate paging Extractor over each of the inner extractor's sub-lists: albums, followed
 * authors, history and subscribed tracks. Every wrapper gets the same extractorCode, so items from
 * all these lists carry one source tag. Sub-extractors are read on Dispatchers.IO, so any
 * coroutine can await them.
 */
package com.dalsarel.anplayer.plugin.media.extractor

import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AlbumDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.AuthorDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaTrackDescriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountExtractor(
    private val extractor: com.dalsarel.anplayer.plugin.media.extractor.extractor.AccountExtractor,
    private val extractorCode: String,
) : Extractor<MediaDescriptor>(extractor, extractorCode) {

    suspend fun getAlbumsExtractor(): Extractor<out AlbumDescriptor> =
        withContext(Dispatchers.IO) {
            Extractor(extractor.albumsExtractor, extractorCode)
        }

    suspend fun getFollowingExtractor(): Extractor<out AuthorDescriptor> =
        withContext(Dispatchers.IO) {
            Extractor(extractor.followingExtractor, extractorCode)
        }

    suspend fun getHistoryExtractor(): Extractor<out MediaDescriptor> =
        withContext(Dispatchers.IO) {
            Extractor(extractor.historyExtractor, extractorCode)
        }

    suspend fun getSubscribedTracksExtractor(): Extractor<out MediaTrackDescriptor> =
        withContext(Dispatchers.IO) {
            Extractor(extractor.subscribedTracksExtractor, extractorCode)
        }

}
