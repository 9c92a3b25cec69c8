package com.dalsarel.media_manager.download.database.dao

import com.dalsarel.media_manager.download.database.entity.DbPlaylist
import com.dalsarel.media_manager.download.database.entity.DbPlaylistsMedias
import store.f_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The factory is invoked on every call, not once, so each operation gets its dao at the moment it
 * runs.
 */
class DbPlaylistMediasDao(instance: () -> f_2<DbPlaylistsMedias, Long>) {

    private val dao = instance

    // Rows linked to the given playlist id
    suspend fun getByPlaylist(playlistId: Long): List<DbPlaylistsMedias> = withContext(Dispatchers.IO) {
        val where = dao().a0().h()
        where.d("playlist_fk", playlistId)
        where.f()
    }

    // Removes every row linked to the playlist
    suspend fun delete(playlist: DbPlaylist): Unit = withContext(Dispatchers.IO) {
        val d = dao().n0()
        val where = d.h()
        where.d("playlist_fk", playlist.id)
        // The condition is attached to d before d.i() runs; the same order is kept in every delete
        // below.
        d.g = where
        d.i()
    }

    /**
     * No playlist_fk condition is added here, so matching is not limited to a single playlist.
     */
    suspend fun deleteByTagAndData(
        data: String,
        tag: String,
    ): Unit = withContext(Dispatchers.IO) {
        val d = dao().n0()
        val where = d.h()
        // String values are passed as bound arguments
        where.d("data", mc.f_2(data))
        where.b()
        where.d("tag", mc.f_2(tag))
        d.g = where
        d.i()
    }

    // Removes the rows matching the playlist, data and tag
    suspend fun delete(
        playlist: DbPlaylist,
        tag: String,
        data: String
    ): Unit = withContext(Dispatchers.IO) {
        val d = dao().n0()
        val where = d.h()
        where.d("playlist_fk", playlist.id)
        where.b()
        where.d("data", mc.f_2(data))
        where.b()
        where.d("tag", mc.f_2(tag))
        d.g = where
        d.i()
    }

    suspend fun save(playlistsMedias: DbPlaylistsMedias): Unit =
        withContext(Dispatchers.IO) { dao().F0(playlistsMedias) }
}
