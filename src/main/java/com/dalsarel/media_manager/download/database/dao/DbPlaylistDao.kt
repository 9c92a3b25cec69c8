/*
 * Wraps an ORMLite playlist DAO in suspend functions. Each one runs on the IO dispatcher and
 * fetches the DAO from the supplied factory before it looks up, searches, lists, saves or deletes
 * rows.
 */
package com.dalsarel.media_manager.download.database.dao

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import com.dalsarel.media_manager.download.database.entity.DbPlaylist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class DbPlaylistDao(
    // Supplies the DAO on each call instead of holding one instance.
    private val instance: () -> Dao<DbPlaylist, Long>,
) {
    /**
     * Names the column and direction to sort by. Passing null to the query methods adds no
     * ordering.
     */
    data class PlaylistQueryOrder(val column: String, val ascending: Boolean)

    /**
     * Returns the first row whose name matches exactly, or null when no row does.
     */
    suspend fun getByName(name: String) = withContext(Dispatchers.IO) {
        instance()
            .queryBuilder()
            .where().apply {
                eq("name", SelectArg(name))
            }.queryForFirst()
    }

    /**
     * Matches names that contain the text anywhere. For example, "rock" finds "Soft rock mix".
     */
    suspend fun searchByName(name: String, order: PlaylistQueryOrder?) =
        withContext(Dispatchers.IO) {
            instance()
                .queryBuilder()
                .apply {
                    // Ordering must be set on the builder before where() switches to building the
                    // condition.
                    order?.apply { orderBy(column, ascending) }
                }
                .where()
                .apply { like("name", SelectArg("%$name%")) }
                .query()
        }

    /**
     * Inserts the playlist, or updates the stored row that has the same id.
     */
    suspend fun save(playlist: DbPlaylist): Unit = withContext(Dispatchers.IO) {
        instance()
            .createOrUpdate(playlist)
    }

    suspend fun getSorted(order: PlaylistQueryOrder?): List<DbPlaylist> = withContext(Dispatchers.IO) {
        instance()
            .queryBuilder()
            .apply { order?.apply { orderBy(column, ascending) } }
            .query()
    }

    /**
     * Deletes by id alone, so the object's other fields play no part.
     */
    suspend fun delete(playlist: DbPlaylist): Unit = withContext(Dispatchers.IO) {
        instance()
            .deleteById(playlist.id)
    }

}
