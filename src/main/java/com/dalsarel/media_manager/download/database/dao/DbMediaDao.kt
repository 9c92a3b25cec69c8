package com.dalsarel.media_manager.download.database.dao

import clause.InClause
import com.dalsarel.media_manager.download.database.entity.DbMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import query.QueryArgument
import store.EntityDao
import util.likeQuery

/**
 * Every call re-invokes instance(), so each operation uses whatever dao the provider returns at
 * that moment instead of one captured at construction.
 */
class DbMediaDao(private val instance: () -> EntityDao<DbMedia, Long>) {
    suspend fun save(media: DbMedia) {
        // Dao calls block, so every operation is moved onto the IO dispatcher and callers may
        // invoke these from the main thread.
        withContext(Dispatchers.IO) {
            instance().createOrUpdate(media)
        }
    }

    suspend fun getAll(order: MediaQueryOrder? = null): List<DbMedia> = withContext(Dispatchers.IO) {
        instance().queryBuilder()
            .apply {
                // A null order leaves row order to the database; no sort clause is added.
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
            instance().queryBuilder()
                .where()
                .d("media_id", QueryArgument(mediaId))
                .b()
                .d("extractor_code", QueryArgument(extractorCode))
                .g()
        }

    /**
     * The declared Unit return discards the result of deleteById, so callers cannot tell whether a
     * row was removed.
     */
    suspend fun delete(id: Long): Unit = withContext(Dispatchers.IO) {
        instance().deleteById(id)
    }

    suspend fun searchByTitle(
        name: String,
        order: MediaQueryOrder? = null,
    ): List<DbMedia> = withContext(Dispatchers.IO) {
        // The sort is applied before where() so that the builder, not the where chain, receives
        // orderBy.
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
            .likeQuery("title", name)
            .query()
    }

    suspend fun searchByIdsAndTitle(id: List<Long>, query: String): List<DbMedia> =
        withContext(Dispatchers.IO) {
            instance().queryBuilder()
                .where()
                .apply {
                    // restrict the rows to the given ids
                    a(
                        InClause(
                            "id",
                            a.a("id"), id, true
                        )
                    )
                }
                .likeQuery("title", query)
                .query()
        }

    /**
     * column is passed straight to orderBy, so it must name a real column of the media table.
     */
    data class MediaQueryOrder(val column: String, val ascending: Boolean)
}
