/*
 * Wraps an ORMLite DAO for DbAsset rows in suspend functions. Each function runs on the IO
 * dispatcher and lets callers look up rows by tag and data, insert or update a row, and delete
 * one.
 */
package com.dalsarel.media_manager.download.database.dao

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import com.dalsarel.media_manager.download.database.entity.DbAsset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The DAO comes from the supplier on every call, so each operation uses whatever instance it
 * returns at that moment.
 */
open class DbAssetDao(private val instance: () -> Dao<DbAsset, Long>) {

    suspend fun get(data: String, tag: String): List<DbAsset> = withContext(Dispatchers.IO) {
        instance().queryBuilder()
            .where()
            .apply {
                // SelectArg binds the values as query parameters, and both conditions must match;
                // the result is an empty list when no row matches.
                eq("tag", SelectArg(tag))
                and()
                eq("data", SelectArg(data))
            }
            .query()
    }

    suspend fun save(asset: DbAsset): Unit = withContext(Dispatchers.IO) {
        instance().createOrUpdate(asset)
    }

    suspend fun delete(asset: DbAsset): Unit = withContext(Dispatchers.IO) {
        instance().delete(asset)
    }
}
