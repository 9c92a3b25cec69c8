package com.dalsarel.media_manager.dao

import com.dalsarel.media_manager.AnMediaPlayerManager
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.download.database.dao.DbPlaylistDao
import com.dalsarel.media_manager.download.database.entity.DbPlaylist
import com.dalsarel.media_manager.download.database.entity.DbPlaylistsMedias
import com.dalsarel.media_manager.enums.Tag
import com.dalsarel.media_manager.model.AnMedia
import com.dalsarel.media_manager.model.AnPlaylist
import extensions.findDbPlaylist
import extensions.parseMediaId
import extensions.toAnMediasFromDb
import extensions.toAnMediasFromMediaStore
import extensions.toAnPlaylist
import extensions.toAnPlaylistsFromDb
import extensions.toAnPlaylistsFromMediaStore
import extensions.toMediaPair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mediastores.ExternalMediaStore
import mediastores.ExternalPlaylistStore

internal open class AnPlaylistDao {
    suspend fun save(name: String): AnPlaylist {
        val playlist = DbPlaylist()
        playlist.name = name
        DbContext.Playlists.save(playlist)
        return playlist.toAnPlaylist()
    }
    suspend fun getInternalPlaylist(name: String): AnPlaylist? = DbContext.Playlists.getByName(name)?.toAnPlaylist()
    /**
     * Internal playlists are listed by name in ascending order.
     */
    private suspend fun getInternalPlaylists():List<AnPlaylist> = DbContext.Playlists.getSorted(DbPlaylistDao.PlaylistQueryOrder("name", true)).toAnPlaylistsFromDb()
    private suspend fun getInternalPlaylistsLikeName(query: String): List<AnPlaylist> = DbContext.Playlists.searchByName(query, null).toAnPlaylistsFromDb()
    private suspend fun getExternalPlaylists(): List<AnPlaylist> = ExternalPlaylistStore.getPlaylists().toAnPlaylistsFromMediaStore()
    private suspend fun getExternalPlaylistsLikeName(query: String): List<AnPlaylist> = ExternalPlaylistStore.getPlaylists(query).toAnPlaylistsFromMediaStore()
    fun get(): AnMediaPlayerManager.MediaResultSource<AnPlaylist> = AnMediaPlayerManager.LazyResult( { getInternalPlaylists() }, { getExternalPlaylists() })
    fun like(name: String) = AnMediaPlayerManager.LazyResult( { getInternalPlaylistsLikeName(name) }, { getExternalPlaylistsLikeName(name) })
    fun searchPlaylistNames(query: String, playlists: List<AnPlaylist>): List<String> {
        val names = ArrayList<String>()
        for (playlist in playlists) {
            // The match ignores case and keeps the input order, so "ro" matches "Rock" and "road".
            if (playlist.name.startsWith(query, true)) {
                names.add(playlist.name)
            }
        }
        return names
    }
    /**
     * Returns the stored playlist when it exists; otherwise a new one with the same name is saved,
     * so adding to an unsaved playlist creates it.
     */
    suspend fun getOrCreate(playlist: AnPlaylist): DbPlaylist = playlist.findDbPlaylist() ?: DbPlaylist().also {
        it.name = playlist.name
        DbContext.Playlists.save(it)
    }
    suspend fun addMediaInInternalPlaylist(playlist: AnPlaylist, media: AnMedia) {
        val playlistEntity = getOrCreate(playlist)
        val (data, tag) = media.toMediaPair()
        val playlistsMedias = DbPlaylistsMedias()
        playlistsMedias.playlist = playlistEntity
        playlistsMedias.data = data
        playlistsMedias.tag = tag
        DbContext.PlaylistsMedias.save(playlistsMedias)
    }
    suspend fun addMedia(playlist: AnPlaylist, media: AnMedia) {
        // A media from the database or a playlist stored in the database always goes to the
        // internal table, because the external store can only hold external medias in external
        // playlists.
        val isMediasInternal = Tag.values().firstOrNull { it.tag == media.tag } == Tag.MEDIA_DB
        val isPlaylistInternal = Tag.values().firstOrNull { it.tag == playlist.path } == Tag.PLAYLIST_DB
        if(isMediasInternal || isPlaylistInternal) {
            addMediaInInternalPlaylist(playlist, media)
        }
        else if (Tag.values().firstOrNull { it.tag == media.tag } == Tag.MEDIA_EXTERNAL) {
            ExternalPlaylistStore.addMedia(playlist.playlistId, media.mediaId)
        }
    }
    suspend fun removeMedia(playlist: AnPlaylist, media: AnMedia) {
        // Playlists with an unknown tag are left untouched.
        when(Tag.values().firstOrNull { it.tag == playlist.path }) {
            Tag.PLAYLIST_DB -> removeMediaFromInternalPlaylist(playlist, media)
            Tag.PLAYLIST_EXTERNAL -> ExternalPlaylistStore.removeMedia(playlist.playlistId, media.mediaId)
            else -> Unit
        }
    }
    suspend fun deletePlaylist(playlist: AnPlaylist) {
        when(Tag.values().firstOrNull { it.tag == playlist.path }) {
            Tag.PLAYLIST_DB -> deleteInternalPlaylist(playlist)
            Tag.PLAYLIST_EXTERNAL -> ExternalPlaylistStore.deletePlaylist(playlist.playlistId)
            else -> Unit
        }
    }
    private suspend fun getExternalMediasFromPlaylist(playlist: AnPlaylist, ids: PlaylistMediasIds, query: String): List<AnMedia> = when (Tag.values().firstOrNull { it.tag == playlist.path }) {
        Tag.PLAYLIST_EXTERNAL -> ExternalPlaylistStore.getMedias(playlist.playlistId, query).toAnMediasFromMediaStore()
        // An internal playlist can hold external medias, so they are fetched from the external
        // store by the ids kept in the database.
        Tag.PLAYLIST_DB -> ExternalMediaStore.getMediasByIds(query, ids.externalMediasIds()).toAnMediasFromMediaStore()
        else -> emptyList()
    }
    private suspend fun getInternalMediasFromPlaylist(playlist: AnPlaylist, ids: PlaylistMediasIds, query: String): List<AnMedia> {
        // Only database playlists hold internal medias; every other kind yields an empty list.
        if(Tag.values().firstOrNull { it.tag == playlist.path } != Tag.PLAYLIST_DB) {
            return emptyList()
        }
        return DbContext.Medias.searchByIdsAndTitle(ids.downloadMediasIds(), query).toAnMediasFromDb()
    }
    fun getMedias(playlist: AnPlaylist, query: String): AnMediaPlayerManager.MediaResultSource<AnMedia> {
        // Both lazy sources share one id holder, so the playlist rows are read from the database
        // at most once per call.
        val playlistsMediaIds = PlaylistMediasIds(playlist)
        return AnMediaPlayerManager.LazyResult({ getInternalMediasFromPlaylist(playlist, playlistsMediaIds, query) }, { getExternalMediasFromPlaylist(playlist, playlistsMediaIds, query) })
    }
    suspend fun removeMediaFromInternalPlaylist(playlist: AnPlaylist, media: AnMedia) {
        // A playlist with no stored entity has nothing to remove, so this returns quietly.
        val playlistEntity = playlist.findDbPlaylist() ?: return
        val (data, tag) = media.toMediaPair()
        DbContext.PlaylistsMedias.deleteByPlaylistTagAndData(playlistEntity, tag, data)
    }
    suspend fun deleteInternalPlaylist(playlist: AnPlaylist) {
        val playlistEntity = playlist.findDbPlaylist() ?: return
        // The link rows are removed before the playlist itself, so no row is left pointing at a
        // deleted playlist.
        DbContext.PlaylistsMedias.deleteByPlaylist(playlistEntity)
        DbContext.Playlists.delete(playlistEntity)
    }
    // Loads once the ids of the medias stored for an internal playlist, split by their source.
    class PlaylistMediasIds(val playlist: AnPlaylist) {
        private val externalIds = ArrayList<Long>()
        private val internalIds = ArrayList<Long>()
        private var initialized = false
        /**
         * Each call returns the same list, filled on the first call.
         */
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
            // The flag is set before loading, so a load that throws leaves the lists empty for
            // good and is not retried; callers sharing one instance also share this single load.
            initialized = true
            val playlistTag = Tag.values().firstOrNull { it.tag == playlist.path }
            withContext(Dispatchers.IO) {
                if(playlistTag != Tag.PLAYLIST_DB) return@withContext
                val internalMedias = DbContext.PlaylistsMedias.getByPlaylist(playlist.playlistId)
                for (playlistedMedia in internalMedias) {
                    // Rows with an unknown tag or no data are skipped rather than failing the
                    // whole playlist.
                    val tag = Tag.values().firstOrNull { it.tag == playlistedMedia.tag } ?: continue
                    val data = playlistedMedia.data ?: continue
                    val id = data.parseMediaId(tag)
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
