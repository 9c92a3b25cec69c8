/*
 * Gives access to DbFavorite rows, each identified by a data and tag pair, through suspend
 * functions that run their ORMLite calls on the IO dispatcher. Callers can list all rows in an
 * optional order, find one pair, save a pair, or delete by pair.
 */
package com.dalsarel.media_manager.download.database.dao

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import com.dalsarel.media_manager.download.database.entity.DbFavorite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class DbFavoriteDao(
    private val instance: () -> Dao<DbFavorite, Long>,
) {

    /**
     * The column value goes straight to ORMLite's orderBy, so it must name a column of the
     * DbFavorite table.
     */
    data class FavoriteQueryOrder(
        val column: String,
        val ascending: Boolean,
    )

    suspend fun get(order: FavoriteQueryOrder?): List<DbFavorite> =
        withContext(Dispatchers.IO) {
            val dao = instance()
            dao.queryBuilder()
                .apply {
                    // With a null order no ordering is added, and rows come back in whatever order
                    // the database returns them.
                    if (order != null)
                        orderBy(
                            order.column,
                            order.ascending
                        )
                }
                .query()
        }

    /**
     * queryForFirst gives null when nothing matches; if several rows share the pair, only the
     * first is returned.
     */
    suspend fun get(data: String, tag: String): DbFavorite? =
        withContext(Dispatchers.IO) {
            instance()
                .queryBuilder()
                .where()
                .apply {
                    eq("data", SelectArg(data))
                    and()
                    eq("tag", SelectArg(tag))
                }
                .queryForFirst()
        }

    suspend fun save(data: String, tag: String): Unit =
        withContext(Dispatchers.IO) {
            // Only data and tag are set here; createOrUpdate picks insert or update by the
            // entity's id, not by this pair.
            val favorite = DbFavorite()
            favorite.data = data
            favorite.tag = tag

            instance()
                .createOrUpdate(
                    favorite
                )

        }

    suspend fun delete(data: String, tag: String): Unit =
        withContext(Dispatchers.IO) {
            instance().deleteBuilder()
                .apply {
                    // Removes every row with this data and tag; nothing happens when none match.
                    setWhere(
                        where()
                            .apply {
                                eq("data", SelectArg(data))
                                and()
                                eq("tag", SelectArg(tag))
                            }
                    )
                }
                .delete()
        }
}
