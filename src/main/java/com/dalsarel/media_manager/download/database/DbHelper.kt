/*
 * Opens the SQLite database at the given path through ORMLite at schema version 14 and keeps one
 * cached ORMLite DAO per entity table. Each DAO is built by lazy on first access from the helper's
 * connection source and is then reused for the helper's lifetime. Table creation lives in
 * createTables, which both onCreate and DbContext call.
 */
package com.dalsarel.media_manager.download.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.dalsarel.media_manager.download.database.entity.DbArtist
import com.dalsarel.media_manager.download.database.entity.DbAsset
import com.dalsarel.media_manager.download.database.entity.DbFavorite
import com.dalsarel.media_manager.download.database.entity.DbMedia
import com.dalsarel.media_manager.download.database.entity.DbPlaylist
import com.dalsarel.media_manager.download.database.entity.DbPlaylistsMedias

internal open class DbHelper(context: Context, path: String) : OrmLiteSqliteOpenHelper(
    context, path, null, 14
) {

    /**
     * Kotlin's lazy synchronizes the first creation by default, so concurrent callers share one
     * DAO.
     */
    val mediasDao: Dao<DbMedia, Long> by lazy { DaoManager.createDao(getConnectionSource(), DbMedia::class.java) }
    val artistsDao: Dao<DbArtist, Long> by lazy { DaoManager.createDao(getConnectionSource(), DbArtist::class.java) }
    val playlistsDao: Dao<DbPlaylist, Long> by lazy { DaoManager.createDao(getConnectionSource(), DbPlaylist::class.java) }
    val playlistsMediasDao: Dao<DbPlaylistsMedias, Long> by lazy { DaoManager.createDao(getConnectionSource(), DbPlaylistsMedias::class.java) }
    val assetsDao: Dao<DbAsset, Long> by lazy { DaoManager.createDao(getConnectionSource(), DbAsset::class.java) }
    val favoritesDao: Dao<DbFavorite, Long> by lazy { DaoManager.createDao(getConnectionSource(), DbFavorite::class.java) }

    /**
     * Ignores the passed database and connection source, because createTables uses the helper's
     * own connectionSource.
     */
    override fun onCreate(database: SQLiteDatabase, cs: ConnectionSource?) {
        createTables()
    }

    fun createTables() {
        // createTableIfNotExists skips tables that already exist, so calling createTables again,
        // as DbContext does after onCreate, leaves existing data intact.
        TableUtils.createTableIfNotExists(connectionSource, DbAsset::class.java)
        TableUtils.createTableIfNotExists(connectionSource, DbArtist::class.java)
        TableUtils.createTableIfNotExists(connectionSource, DbMedia::class.java)
        TableUtils.createTableIfNotExists(connectionSource, DbPlaylist::class.java)
        TableUtils.createTableIfNotExists(connectionSource, DbPlaylistsMedias::class.java)
        TableUtils.createTableIfNotExists(connectionSource, DbFavorite::class.java)
    }

    override fun onUpgrade(database: SQLiteDatabase, cs: ConnectionSource?, oldVersion: Int, newVersion: Int) {

    }
}
