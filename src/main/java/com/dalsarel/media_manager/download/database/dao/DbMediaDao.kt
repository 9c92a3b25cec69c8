/*
 * Runs create, read, search and delete operations on DbMedia rows through an ORMLite Dao, and
 * moves every call onto Dispatchers.IO so coroutines can use it. The Dao is fetched from the
 * supplied lambda on each operation rather than stored. Optional MediaQueryOrder values choose the
 * sort column and direction for list queries.
 */
package com.dalsarel.media_manager.download.database.dao

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import com.dalsarel.media_manager.download.database.entity.DbMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class DbMediaDao(private val instance: () -> Dao<DbMedia, Long>) {
    suspend fun save(media: DbMedia) {
        // createOrUpdate inserts the row, or updates the existing row with the same id.
        withContext(Dispatchers.IO) {
            instance().createOrUpdate(media)
        }
    }

    suspend fun getAll(order: MediaQueryOrder? = null): List<DbMedia> = withContext(Dispatchers.IO) {
        instance().queryBuilder()
            .apply {
                // With a null order no ORDER BY is added, so row order is left to the database.
                order?.let {
                    orderBy(
                        order.column,
                        order.ascending
                    )
                }
            }
            .query()
    }

    suspend fun getById(id: Long) = withContext(Dispatchers.IO) {
        instance().queryForId(id)
    }

    suspend fun getByMediaAndExtractor(mediaId: String, extractorCode: String) =
        withContext(Dispatchers.IO) {
            // Returns the first match or null; SelectArg binds the values as query parameters
            // instead of inserting them into the SQL text.
            instance().queryBuilder()
                .where()
                .eq("media_id", SelectArg(mediaId))
                .and()
                .eq("extractor_code", SelectArg(extractorCode))
                .queryForFirst()
        }

    /**
     * The deleted-row count from deleteById is discarded.
     */
    suspend fun delete(id: Long): Unit = withContext(Dispatchers.IO) {
        instance().deleteById(id)
    }

    suspend fun searchByTitle(
        name: String,
        order: MediaQueryOrder? = null,
    ): List<DbMedia> = withContext(Dispatchers.IO) {
        // The term is wrapped in % wildcards so LIKE matches it anywhere in the title, e.g. "cat"
        // matches "Concatenate".
        instance().queryBuilder()
            .apply {
                order?.let {
                    orderBy(
                        order.column,
                        order.ascending
                    )
                }
            }
            .where()
            .like("title", SelectArg("%$name%"))
            .query()
    }

    suspend fun searchByIdsAndTitle(id: List<Long>, query: String): List<DbMedia> =
        withContext(Dispatchers.IO) {
            // Only rows whose id is in the list and whose title contains the query are returned,
            // with no ordering applied.
            instance().queryBuilder()
                .where()
                .apply {
                    // restrict the rows to the given ids
                    `in`("id", id)
                }
                .and().like("title", SelectArg("%$query%"))
                .query()
        }

    /**
     * column is a database column name passed directly to orderBy.
     */
    data class MediaQueryOrder(val column: String, val ascending: Boolean)
}
