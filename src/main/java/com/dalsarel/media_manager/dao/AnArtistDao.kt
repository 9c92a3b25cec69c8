/*
 * Gives artist lists and artist media from two sources, the app's downloaded-media database
 * through DbContext and the MediaStores stores, and maps each into shared model types with the
 * jallalor mappers. Each public method only wraps a pair of suspend lambdas, database first and
 * store second, in AnMediaPlayerManager.LazyResult, so no query runs when it is called. For an
 * artist's media, the artist's tag decides which of the two lambdas returns anything.
 */
package com.dalsarel.media_manager.dao

import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.download.database.dao.DbArtistDao
import com.dalsarel.media_manager.enums.Tag
import com.dalsarel.media_manager.model.AnArtist
import com.dalsarel.mediaplayer.mediastore.MediaStores
import jallalor.MediaMappersKt.toAnArtists
import jallalor.MediaMappersKt.toDownloadedMedias
import jallalor.MediaMappersKt.toExternalArtists
import jallalor.MediaMappersKt.toExternalMedias

open class AnArtistDao {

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
     * Matches names by case-insensitive substring and drops artists with null names. An empty name
     * matches every non-null name; for example, "ab" over Abba, null and Queen gives [Abba].
     */
    fun filterNames(name: String, list: List<AnArtist>): List<String> {
        return list.mapNotNull { artist ->
            if (artist.name?.contains(name, true) == true) artist.name else null
        }
    }

    internal suspend fun getExternalArtists() = toExternalArtists(MediaStores.artistStore.get(null))

    internal suspend fun getExternalArtistsLikeName(name: String?) =
        toExternalArtists(MediaStores.artistStore.get(name))

    internal suspend fun getInternalArtists() =
        toAnArtists(DbContext.Artists.get(DbArtistDao.ArtistQueryOrder("name", true)))

    /**
     * A null name becomes an empty string before the database like query.
     */
    internal suspend fun getInternalArtistsLikeName(name: String?) =
        toAnArtists(DbContext.Artists.like(name.orEmpty()))

    /**
     * Finds the Tag whose tag equals the artist's. An unknown tag gives null and so an empty list,
     * as does a database artist.
     */
    internal suspend fun getExternalArtistMedias(artist: AnArtist, filter: String?) =
        if (artist.tag.let { artistTag -> Tag.values().firstOrNull { artistTag == it.tag } } != Tag.ARTIST_EXTERNAL)
            emptyList()
        else toExternalMedias(MediaStores.mediaStore.getMusics(nameContains = filter, artistId = artist.artistId))

    internal suspend fun getInternalArtistMedias(artist: AnArtist, filter: String?) =
        if (artist.tag.let { artistTag -> Tag.values().firstOrNull { artistTag == it.tag } } != Tag.ARTIST_DB)
            emptyList()
        else toDownloadedMedias(
            if (filter.isNullOrBlank()) DbContext.ArtistsMedias.getMedias(artist.artistId)
            else DbContext.ArtistsMedias.getMedias(artist.artistId, filter)
        )
}
