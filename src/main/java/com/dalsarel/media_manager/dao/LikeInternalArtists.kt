/*
 * The name is fixed at construction and passed unchanged to the DAO on every call.
 */
package com.dalsarel.media_manager.dao

class LikeInternalArtists(private val dao: AnArtistDao, private val name: String) {
    suspend operator fun invoke() = dao.getInternalArtistsLikeName(name)
}
