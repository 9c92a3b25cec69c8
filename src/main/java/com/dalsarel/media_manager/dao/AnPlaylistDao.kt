/*
 * Handles playlist operations across two sources: playlists and their entries kept in the app's
 * database through DbContext, and playlists held in the device media store through MediaStores.
 * Each call picks a source by matching a playlist's path or a media's tag against the Tag values.
 * When nothing matches, the call does nothing or yields an empty list. Listing methods hand
 * LazyResult two suspend lambdas, one per source, instead of running the queries themselves. Media
 * of a database playlist are found through PlaylistMediasIds, which reads the stored entries and
 * splits their ids by source.
 */
package com.dalsarel.media_manager.dao

import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.download.database.dao.DbPlaylistDao
import com.dalsarel.media_manager.download.database.entity.DbPlaylist
import com.dalsarel.media_manager.download.database.entity.DbPlaylistsMedias
import com.dalsarel.media_manager.enums.Tag
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_manager.model.AnPlaylist
import com.dalsarel.mediaplayer.mediastore.MediaStores
import jallalor.MediaMappersKt
import jallalor.MediaMappersKt.parseIdForTag
import jallalor.MediaMappersKt.toAnMediaTag
import jallalor.MediaMappersKt.toDownloadedMedias
import jallalor.MediaMappersKt.toDownloadedPlaylist
import jallalor.MediaMappersKt.toDownloadedPlaylists
import jallalor.MediaMappersKt.toExternalMedias
import jallalor.MediaMappersKt.toExternalPlaylists
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Bridges to the continuation-taking mapper: the current continuation is passed in, and the
 * mapper's result is either returned directly or delivered after the coroutine suspends.
 */
private suspend fun AnPlaylist.findDbPlaylist(): DbPlaylist? =
    suspendCoroutineUninterceptedOrReturn { MediaMappersKt.findDbPlaylist(this, it) }

open class AnPlaylistDao {
    /**
     * Builds a new entity with only its name set and saves it; no lookup by name happens first.
     */
    suspend fun save(name: String): AnPlaylist {
        val playlist = DbPlaylist()
        playlist.name = name
        DbContext.Playlists.save(playlist)
        return toDownloadedPlaylist(playlist)
    }
    suspend fun getInternalPlaylist(name: String): AnPlaylist? = DbContext.Playlists.getByName(name)?.let(::toDownloadedPlaylist)
    /**
     * Ordered through PlaylistQueryOrder on the "name" column with the flag set to true.
     */
    private suspend fun getInternalPlaylists():List<AnPlaylist> = toDownloadedPlaylists(DbContext.Playlists.getSorted(DbPlaylistDao.PlaylistQueryOrder("name", true)))
    private suspend fun getInternalPlaylistsLikeName(query: String): List<AnPlaylist> = toDownloadedPlaylists(DbContext.Playlists.searchByName(query, null))
    private suspend fun getExternalPlaylists(): List<AnPlaylist> = toExternalPlaylists(MediaStores.playlistStore.get())
    private suspend fun getExternalPlaylistsLikeName(query: String): List<AnPlaylist> = toExternalPlaylists(MediaStores.playlistStore.get(query))
    fun get(): AnMediaPlayerManager.ListProvider<AnPlaylist> = AnMediaPlayerManager.LazyResult( { getInternalPlaylists() }, { getExternalPlaylists() })
    fun like(name: String) = AnMediaPlayerManager.LazyResult( { getInternalPlaylistsLikeName(name) }, { getExternalPlaylistsLikeName(name) })
    /**
     * Keeps names that start with the query, ignoring case, in the order of the given list,
     * duplicates included. For example, query "ro" keeps "Rock" but not "Pop Rock". An empty query
     * keeps every name.
     */
    fun searchPlaylistNames(query: String, playlists: List<AnPlaylist>): List<String> {
        val names = ArrayList<String>()
        for (playlist in playlists) {
            if (playlist.name.startsWith(query, true)) {
                names.add(playlist.name)
            }
        }
        return names
    }
    /**
     * When no database entity matches the playlist, a new one is saved under the same name and
     * returned.
     */
    suspend fun getOrCreate(playlist: AnPlaylist): DbPlaylist = playlist.findDbPlaylist() ?: DbPlaylist().also {
        it.name = playlist.name
        DbContext.Playlists.save(it)
    }
    suspend fun addMediaInInternalPlaylist(playlist: AnPlaylist, media: AnMedia) {
        val playlistEntity = getOrCreate(playlist)
        // The same data and tag pair is what removeMediaFromInternalPlaylist later passes to
        // delete the entry.
        val (data, tag) = toAnMediaTag(media)
        val playlistsMedias = DbPlaylistsMedias()
        playlistsMedias.setPlaylist(playlistEntity)
        playlistsMedias.data = data
        playlistsMedias.tag = tag
        DbContext.PlaylistsMedias.save(playlistsMedias)
    }
    suspend fun addMedia(playlist: AnPlaylist, media: AnMedia) {
        // A database media or a database playlist sends the entry to the database. An external
        // media added to an external playlist (PLAYLIST_EXTERNAL) goes to the media store. A
        // downloaded media added to an external playlist therefore lands in a database playlist
        // that getOrCreate makes with the same name. Media with any other tag are ignored.
        val isMediasInternal = Tag.values().firstOrNull { it.tag == media.tag } == Tag.MEDIA_DB
        val isPlaylistInternal = Tag.values().firstOrNull { it.tag == playlist.path } == Tag.PLAYLIST_DB
        if(isMediasInternal || isPlaylistInternal) {
            addMediaInInternalPlaylist(playlist, media)
        }
        else if (Tag.values().firstOrNull { it.tag == media.tag } == Tag.MEDIA_EXTERNAL) {
            MediaStores.playlistStore.addMedia(playlist.playlistId, media.mediaId)
        }
    }
    suspend fun removeMedia(playlist: AnPlaylist, media: AnMedia) {
        // Only the playlist's path decides the route here, unlike addMedia, which also looks at
        // the media's tag.
        when(Tag.values().firstOrNull { it.tag == playlist.path }) {
            Tag.PLAYLIST_DB -> removeMediaFromInternalPlaylist(playlist, media)
            Tag.PLAYLIST_EXTERNAL -> MediaStores.playlistStore.removeMedia(playlist.playlistId, media.mediaId)
            else -> Unit
        }
    }
    suspend fun deletePlaylist(playlist: AnPlaylist) {
        when(Tag.values().firstOrNull { it.tag == playlist.path }) {
            Tag.PLAYLIST_DB -> deleteInternalPlaylist(playlist)
            Tag.PLAYLIST_EXTERNAL -> MediaStores.playlistStore.delete(playlist.playlistId)
            else -> Unit
        }
    }
    /**
     * For a database playlist, the external entries are read from the media store, limited to the
     * ids stored in the join table and filtered by name with the query.
     */
    private suspend fun getExternalMediasFromPlaylist(playlist: AnPlaylist, ids: PlaylistMediasIds, query: String): List<AnMedia> = when (Tag.values().firstOrNull { it.tag == playlist.path }) {
        Tag.PLAYLIST_EXTERNAL -> toExternalMedias(MediaStores.playlistStore.getMedias(playlist.playlistId, query))
        Tag.PLAYLIST_DB -> toExternalMedias(MediaStores.mediaStore.getMusics(nameContains = query, ids = ids.externalMediasIds()))
        else -> emptyList()
    }
    private suspend fun getInternalMediasFromPlaylist(playlist: AnPlaylist, ids: PlaylistMediasIds, query: String): List<AnMedia> {
        // Only database playlists can hold downloaded media.
        if(Tag.values().firstOrNull { it.tag == playlist.path } != Tag.PLAYLIST_DB) {
            return emptyList()
        }
        return toDownloadedMedias(DbContext.Medias.searchByIdsAndTitle(ids.downloadMediasIds(), query))
    }
    fun getMedias(playlist: AnPlaylist, query: String): AnMediaPlayerManager.ListProvider<AnMedia> {
        // Both lambdas share one PlaylistMediasIds, so the join table is read at most once for the
        // two lists.
        val playlistsMediaIds = PlaylistMediasIds(playlist)
        return AnMediaPlayerManager.LazyResult({ getInternalMediasFromPlaylist(playlist, playlistsMediaIds, query) }, { getExternalMediasFromPlaylist(playlist, playlistsMediaIds, query) })
    }
    suspend fun removeMediaFromInternalPlaylist(playlist: AnPlaylist, media: AnMedia) {
        val playlistEntity = playlist.findDbPlaylist() ?: return
        val (data, tag) = toAnMediaTag(media)
        DbContext.PlaylistsMedias.delete(playlistEntity, tag, data)
    }
    suspend fun deleteInternalPlaylist(playlist: AnPlaylist) {
        val playlistEntity = playlist.findDbPlaylist() ?: return
        // Join rows that point at the playlist are removed first, then the playlist row itself.
        DbContext.PlaylistsMedias.delete(playlistEntity)
        DbContext.Playlists.delete(playlistEntity)
    }
    // Loads once the ids of the medias stored for an internal playlist, split by their source.
    class PlaylistMediasIds(val playlist: AnPlaylist) {
        private val externalIds = ArrayList<Long>()
        private val internalIds = ArrayList<Long>()
        /**
         * Set before loading, so every call after the first returns the lists already built and
         * nothing is reloaded.
         */
        private var initialized = false
        suspend fun externalMediasIds(): List<Long> {
            initIds()
            return externalIds
        }
        suspend fun downloadMediasIds(): List<Long> {
            initIds()
            return internalIds
        }
        private suspend fun initIds() {
            if(initialized) return
            initialized = true
            val playlistTag = Tag.values().firstOrNull { it.tag == playlist.path }
            withContext(Dispatchers.IO) {
                // Playlists that are not database-backed leave both lists empty.
                if(playlistTag != Tag.PLAYLIST_DB) return@withContext
                val internalMedias = DbContext.PlaylistsMedias.getByPlaylist(playlist.playlistId)
                for (playlistedMedia in internalMedias) {
                    // Entries with an unknown tag or with null data are skipped. Tags other than
                    // MEDIA_EXTERNAL and MEDIA_DB are ignored.
                    val tag = Tag.values().firstOrNull { it.tag == playlistedMedia.tag } ?: continue
                    val data = playlistedMedia.data ?: continue
                    val id = parseIdForTag(data, tag)
                    if (tag == Tag.MEDIA_EXTERNAL) {
                        externalIds.add(id)
                    } else if (tag == Tag.MEDIA_DB) {
                        internalIds.add(id)
                    }
                }
            }
        }
    }
}
