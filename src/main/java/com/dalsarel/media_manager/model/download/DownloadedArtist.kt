/*
 * Artist backed by the download database; its image and media count are looked up lazily on first
 * access and then kept, and its album count is always zero.
 */
package com.dalsarel.media_manager.model.download

import android.net.Uri
import com.dalsarel.media_manager.download.AnMediaDirectoryManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.model.AnArtist
import kotlinx.coroutines.runBlocking

class DownloadedArtist(
    override val artistId: Long,
    override val name: String?,

    override val data: String,
    override val tag: String
) : AnArtist() {

    /**
     * runBlocking stalls the calling thread on the first read, including a read from
     * writeToParcel. The value is null when no asset matches data and tag.
     */
    override val image: Uri? by lazy {
        runBlocking {
            DbContext.Assets.get(data, tag).firstOrNull()?.getUuid()?.let { uuid ->
                AnMediaDirectoryManager.getUri(uuid)
            }
        }
    }

    override val albumsCount: Long?
        get() = 0

    override val mediasCount: Long? by lazy {
        runBlocking {
            DbContext.ArtistsMedias.getMediasCount(artistId = artistId)
        }
    }
}
