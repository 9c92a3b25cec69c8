package com.dalsarel.media_manager.dao

import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.download.database.dao.DbArtistDao
import com.dalsarel.media_manager.enums.Tag
import com.dalsarel.media_manager.model.AnArtist
import mappers.mapDbArtistMedias
import mappers.mapDbArtists
import mappers.mapStoreArtists
import mappers.mapStoreMedias
import stores.MediasStore
import stores.artistsStore

open class AnArtistDao {

    /**
     * The first block reads the local database and the second reads the store; neither runs until
     * the LazyResult calls it.
     */
    fun get() = AnMediaPlayerManager.LazyResult(
        { getInternalArtists() },
        { getExternalArtists() }
    )

    fun getMedias(artist: AnArtist, filter: String?) = AnMediaPlayerManager.LazyResult(
        { getInternalArtistMedias(artist, filter) },
        { getExternalArtistMedias(artist, filter) }
    )

    fun like(name: String?) = AnMediaPlayerManager.LazyResult(
        { getInternalArtistsLikeName(name) },
        { getExternalArtistsLikeName(name) }
    )

    /**
     * Matching ignores case and keeps list order, so duplicate names appear as often as in the
     * list; an empty name matches every artist.
     */
    fun filterNames(name: String, list: List<AnArtist>): List<String> {
        return list.mapNotNull { artist ->
            if (artist.name.contains(name, true)) artist.name else null
        }
    }

    private suspend fun getExternalArtists() = mapStoreArtists(artistsStore.getArtists(null))

    private suspend fun getExternalArtistsLikeName(name: String?) =
        mapStoreArtists(artistsStore.getArtists(name))

    private suspend fun getInternalArtists() =
        mapDbArtists(DbContext.Artists.getAll(DbArtistDao.ArtistQueryOrder("name", true)))

    private suspend fun getInternalArtistsLikeName(name: String?) =
        mapDbArtists(DbContext.Artists.like2(name))

    /**
     * A tag matching no Tag value also yields null here, so such an artist gets an empty list
     * rather than a store lookup.
     */
    private suspend fun getExternalArtistMedias(artist: AnArtist, filter: String?) =
        if (artist.tag.let { artistTag -> Tag.values().firstOrNull { artistTag == it.value } } != Tag.ARTIST_EXTERNAL)
            emptyList()
        else mapStoreMedias(MediasStore.getMedias(filter, artistId = artist.artistId))

    /**
     * Only artists tagged ARTIST_DB are read from the database; any other or unknown tag returns
     * an empty list.
     */
    private suspend fun getInternalArtistMedias(artist: AnArtist, filter: String?) =
        if (artist.tag.let { artistTag -> Tag.values().firstOrNull { artistTag == it.value } } != Tag.ARTIST_DB)
            emptyList()
        else mapDbArtistMedias(
            if (filter.isNullOrBlank()) DbContext.ArtistsMedias.getMediasByArtist(artist.artistId)
            else DbContext.ArtistsMedias.getMediasByArtistAndTitle(artist.artistId, filter)
        )
}
