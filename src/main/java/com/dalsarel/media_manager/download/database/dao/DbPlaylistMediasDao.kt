package com.dalsarel.media_manager.download.database.dao

import com.dalsarel.media_manager.download.database.entity.DbPlaylist
import com.dalsarel.media_manager.download.database.entity.DbPlaylistsMedias
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The factory is invoked on every call, not once, so each operation gets its dao at the moment it
 * runs.
 */
open class DbPlaylistMediasDao(instance: () -> Dao<DbPlaylistsMedias, Long>) {

    private val dao = instance

    // Rows linked to the given playlist id
    suspend fun getByPlaylist(playlistId: Long): List<DbPlaylistsMedias> = withContext(Dispatchers.IO) {
        val where = dao().queryBuilder().where()
        where.eq("playlist_fk", playlistId)
        where.query()
    }

    // Removes every row linked to the playlist
    suspend fun delete(playlist: DbPlaylist): Unit = withContext(Dispatchers.IO) {
        val d = dao().deleteBuilder()
        val where = d.where()
        where.eq("playlist_fk", playlist.id)
        // The condition is attached to d before d.delete() runs; the same order is kept in every delete
        // below.
        d.setWhere(where)
        d.delete()
    }

    /**
     * No playlist_fk condition is added here, so matching is not limited to a single playlist.
     */
    suspend fun deleteByTagAndData(
        data: String,
        tag: String,
    ): Unit = withContext(Dispatchers.IO) {
        val d = dao().deleteBuilder()
        val where = d.where()
        // String values are passed as bound arguments
        where.eq("data", SelectArg(data))
        where.and()
        where.eq("tag", SelectArg(tag))
        d.setWhere(where)
        d.delete()
    }

    // Removes the rows matching the playlist, data and tag
    suspend fun delete(
        playlist: DbPlaylist,
        tag: String,
        data: String
    ): Unit = withContext(Dispatchers.IO) {
        val d = dao().deleteBuilder()
        val where = d.where()
        where.eq("playlist_fk", playlist.id)
        where.and()
        where.eq("data", SelectArg(data))
        where.and()
        where.eq("tag", SelectArg(tag))
        d.setWhere(where)
        d.delete()
    }

    suspend fun save(playlistsMedias: DbPlaylistsMedias): Unit =
        withContext(Dispatchers.IO) { dao().createOrUpdate(playlistsMedias) }
}
