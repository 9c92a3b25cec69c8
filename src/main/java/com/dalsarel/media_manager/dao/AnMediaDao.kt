/*
 * Reads, searches, marks as favorite and deletes media from two sources: the app's download
 * database, reached through DbContext, and the device media store, reached through MediaStores.
 * Every list query builds a LazyResult from two suspend loaders, one per source, and hands over
 * the functions rather than their results. The favorites query gives both loaders one shared
 * FavoriteIds, which reads the favorite rows once and splits their ids by tag. Deleting a
 * downloaded media works in steps: its asset files and rows, then its artist if no other media
 * uses it, then its playlist links, then the media row.
 */
package com.dalsarel.media_manager.dao

import android.app.Activity
import com.dalsarel.media_manager.AnMediaPlayerManager.LazyResult
import com.dalsarel.media_manager.AnMediaPlayerManager.ListProvider
import com.dalsarel.media_manager.download.AnMediaDirectoryManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.download.database.dao.DbFavoriteDao
import com.dalsarel.media_manager.download.database.dao.DbMediaDao
import com.dalsarel.media_manager.download.database.entity.DbArtist
import com.dalsarel.media_manager.download.database.entity.DbAsset
import com.dalsarel.media_manager.download.database.entity.DbMedia
import com.dalsarel.media_manager.enums.Tag
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_manager.model.download.DownloadedMedia
import com.dalsarel.media_manager.model.TaggedId
import com.dalsarel.mediaplayer.mediastore.MediaStores
import com.dalsarel.mediaplayer.model.Media
import jallalor.MediaMappersKt.parseIdForTag
import jallalor.MediaMappersKt.toAnMediaTag
import jallalor.MediaMappersKt.toArtistTag
import jallalor.MediaMappersKt.toDownloadedMedia
import jallalor.MediaMappersKt.toDownloadedMedias
import jallalor.MediaMappersKt.toExternalMedias
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class AnMediaDao {

    /**
     * Downloaded medias come back ordered by creation date, oldest first; the media store list
     * keeps whatever order getMusics returns.
     */
    fun getMedias(): ListProvider<AnMedia> {
        return LazyResult(
            provideDownloads = ::getInternalMedias,
            provideExternals = ::getExternalMedias,
        )
    }

    private suspend fun getExternalMedias(): List<AnMedia> {
        return toExternalMedias(MediaStores.mediaStore.getMusics())
    }

    private suspend fun getInternalMedias(): List<AnMedia> {
        return toDownloadedMedias(DbContext.Medias.getAll(
            order = DbMediaDao.MediaQueryOrder(
                column = "date_created",
                ascending = true,
            ),
        ))
    }

    /**
     * Only database-tagged medias that are not already a DownloadedMedia get reloaded from the
     * database. If the row no longer exists, the input is returned unchanged, so this never
     * returns null.
     */
    suspend fun get(media: AnMedia): AnMedia {
        return if (media.tag != Tag.MEDIA_DB.tag || media is DownloadedMedia) media
        else getMedia(media) ?: media
    }

    fun getFavorites(query: String?): ListProvider<AnMedia> {
        // Both loaders share this instance, so the favorite rows are read at most once for the
        // lifetime of the returned provider.
        val ids: FavoriteIds = FavoriteIds()

        return LazyResult(
            provideDownloads = { getInternalFavoriteMedias(ids, query) },
            provideExternals = { getExternalFavoriteMedias(ids, query) },
        )
    }

    private suspend fun getInternalFavoriteMedias(
        ids: FavoriteIds,
        query: String?,
    ): List<AnMedia> {
        val mediaIds: List<Long> = ids.downloadMediasIds()
        // Maps each id to its position. For ids [7, 3, 9] this gives {7:0, 3:1, 9:2}, so rows
        // returned as 3, 9, 7 are sorted back to 7, 3, 9. An id listed twice keeps its last
        // position.
        val orderedIds: Map<Long, Int> = mediaIds.withIndex().associate { it.value to it.index }

        // A null query becomes an empty string here. The media store loader passes its query on
        // unchanged, null included.
        return toDownloadedMedias(DbContext.Medias.searchByIdsAndTitle(
            id = mediaIds,
            query = query.orEmpty(),
        )
            // Keeps the order in which the favorites were stored
            .sortedBy { orderedIds[it.id] })
    }

    private suspend fun getExternalFavoriteMedias(
        ids: FavoriteIds,
        query: String?,
    ): List<AnMedia> {
        val mediaIds: List<Long> = ids.externalMediasIds()
        val orderedIds: Map<Long, Int> = mediaIds.withIndex().associate { it.value to it.index }

        return toExternalMedias(MediaStores.mediaStore.getMusics(
            nameContains = query,
            ids = mediaIds,
        )
            // Keeps the order in which the favorites were stored
            .sortedBy { orderedIds[it.id] })
    }

    suspend fun getMedia(media: AnMedia): AnMedia? {
        // Looks the media up by mediaId without checking its tag and maps the row, or returns null
        // if there is none.
        return DbContext.Medias.getById(media.mediaId)?.let(::toDownloadedMedia)
    }

    suspend fun isFavorite(media: AnMedia): Boolean = isMediaFavorite(toAnMediaTag(media))

    suspend fun isMediaFavorite(key: TaggedId): Boolean {
        return DbContext.Favorites.get(key.id, key.tag) != null
    }

    suspend fun setFavorite(key: TaggedId) {
        // Checking first keeps a second favorite row from being saved for the same id and tag.
        if (isMediaFavorite(key)) return
        DbContext.Favorites.save(key.id, key.tag)
    }

    // Loads the favorite media ids once, split by where the media is stored
    class FavoriteIds {
        /**
         * Set before loading, so a second init call during or after the load returns at once. If
         * the load fails it is not retried.
         */
        var initialized: Boolean = false

        val externalIds: MutableList<Long> = mutableListOf()

        val downloadIds: MutableList<Long> = mutableListOf()

        suspend fun externalMediasIds(): List<Long> {
            init()
            return externalIds
        }

        suspend fun downloadMediasIds(): List<Long> {
            init()
            return downloadIds
        }

        suspend fun init() {
            if (initialized) return
            initialized = true

            withContext(Dispatchers.IO) {
                // Newest favorites come first, so both id lists, and the favorite lists sorted by
                // them, start with the most recently added media.
                val favorites = DbContext.Favorites.get(
                    order = DbFavoriteDao.FavoriteQueryOrder(
                        column = "date_created",
                        ascending = false,
                    ),
                )
                // Rows missing data or tag are dropped here. Rows whose tag string matches no Tag
                // are skipped below, and so are tags other than the two media tags.
                val mediaFavorites = favorites.filter { it.data != null && it.tag != null }

                mediaFavorites.forEach { mediaFavorite ->
                    val tag: Tag = Tag.values().firstOrNull { it.tag == mediaFavorite.tag } ?: return@forEach
                    val data: String = mediaFavorite.data ?: return@forEach

                    when (tag) {
                        Tag.MEDIA_DB -> downloadIds.add(parseIdForTag(data, tag))
                        Tag.MEDIA_EXTERNAL -> externalIds.add(parseIdForTag(data, tag))
                        else -> Unit
                    }
                }
            }
        }
    }

    fun search(searchValue: String): ListProvider<AnMedia> {
        return LazyResult(
            provideDownloads = { getInternalMediasNameLike(searchValue) },
            provideExternals = { getExternalMediasNameLike(searchValue) },
        )
    }

    /**
     * Filters in memory only, ignoring case. For example, query "lo" keeps "Hello" and drops
     * "Song".
     */
    fun getMediaNamesLike(query: String, medias: List<AnMedia>): List<String> {
        return medias.mapNotNull {
            val extractedName: String = it.name

            if (extractedName.contains(query, ignoreCase = true)) extractedName
            else null
        }
    }

    private suspend fun getInternalMediasNameLike(searchValue: String): List<AnMedia> {
        val mediaList = DbContext.Medias.searchByTitle(searchValue, null)
        // Collects the medias of every artist whose name matches. Title matches come first in the
        // sum, so distinctBy keeps those copies when a media matches both ways.
        val artistsMedias = DbContext.Artists.like(searchValue)
            .fold(mutableListOf<DbMedia>()) { acc, it -> acc.apply { addAll(DbContext.ArtistsMedias.getMedias(it.id)) } }

        return toDownloadedMedias((mediaList + artistsMedias).distinctBy { it.id })
    }

    private suspend fun getExternalMediasNameLike(query: String): List<AnMedia> {
        val mediaList: List<Media> = MediaStores.mediaStore.getMusics(nameContains = query)
        val artistsMedias: List<Media> = MediaStores.artistStore.get(query)
            .fold(mutableListOf()) { acc, it -> acc.apply { addAll(MediaStores.mediaStore.getMusics(artistId = it.id)) } }

        return toExternalMedias((mediaList + artistsMedias).distinctBy { it.id })
    }

    suspend fun deleteInternalMedia(anMedia: AnMedia) {
        // If no database row exists, nothing is deleted, not even the assets.
        val media = DbContext.Medias.getById(anMedia.mediaId) ?: return
        deleteAssets(toAnMediaTag(anMedia))
        deleteInternalMediaArtist(media)

        // Playlist links are removed before the media row, so no playlist keeps pointing at a
        // deleted id.
        DbContext.PlaylistsMedias.deleteByTagAndData(toAnMediaTag(anMedia).id, toAnMediaTag(anMedia).tag)
        DbContext.Medias.delete(anMedia.mediaId)
    }

    suspend fun deleteInternalMediaArtist(media: DbMedia) {
        val artist: DbArtist = media.artist ?: return

        // The media being deleted is still linked at this point, so a count of 1 means it is the
        // artist's only media, and only then is the artist removed.
        if (DbContext.ArtistsMedias.getMediasCount(artist.id) > 1) return
        deleteAssets(toArtistTag(artist))
        DbContext.Artists.delete(artist.id)
    }

    suspend fun deleteAssets(key: TaggedId) {
        val assets: List<DbAsset> = DbContext.Assets.get(key.id, key.tag)

        assets.forEach {
            // The file is removed before its asset row, so the row's file name is still available while
            // the file is deleted.
            AnMediaDirectoryManager.delete(it.uuid)
            DbContext.Assets.delete(it)
        }
    }

    suspend fun deleteMedia(activity: Activity, media: AnMedia, requestCode: Int = 0) {
        // A tag string that matches no Tag gives null and falls to the else branch, so nothing is
        // deleted.
        when (Tag.values().find { it.tag == media.tag }) {
            // Removes the downloaded media together with its assets and records
            Tag.MEDIA_DB -> deleteInternalMedia(media)

            // Asks the device media store to delete the file behind the media
            Tag.MEDIA_EXTERNAL -> MediaStores.mediaStore.deleteMedia(
                activity = activity,
                requestId = requestCode,
                mediaId = media.mediaId,
                mediaUri = media.uri,
            )

            else -> Unit
        }
    }
}
