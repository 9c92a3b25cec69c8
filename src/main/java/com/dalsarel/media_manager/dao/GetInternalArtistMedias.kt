/*
 * Binds an artist and query at construction, so each suspending call repeats the same internal
 * media lookup.
 */
package com.dalsarel.media_manager.dao

import com.dalsarel.media_manager.model.AnArtist

class GetInternalArtistMedias(private val dao: AnArtistDao, private val artist: AnArtist, private val query: String) {
    suspend operator fun invoke() = dao.getInternalArtistMedias(artist, query)
}
