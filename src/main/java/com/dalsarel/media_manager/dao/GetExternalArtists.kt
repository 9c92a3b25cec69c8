/*
 * Invoking the instance suspends and returns whatever the DAO's external-artist query yields.
 */
package com.dalsarel.media_manager.dao

class GetExternalArtists(private val dao: AnArtistDao) {
    suspend operator fun invoke() = dao.getExternalArtists()
}
