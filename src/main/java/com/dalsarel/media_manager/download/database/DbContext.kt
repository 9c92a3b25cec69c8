/*
 * Holds one lazily opened database helper for the path in databasePath and exposes each table
 * through a nested DAO object. Every object gives its base class a lambda that calls getInstance,
 * so the database opens only on first use. databasePath must be set before that use, or
 * DatabasePathNotProvidedException is thrown.
 */
package com.dalsarel.media_manager.download.database

import com.dalsarel.media_manager.download.database.dao.DbArtistDao
import com.dalsarel.media_manager.download.database.dao.DbArtistMediasDao
import com.dalsarel.media_manager.download.database.dao.DbAssetDao
import com.dalsarel.media_manager.download.database.dao.DbFavoriteDao
import com.dalsarel.media_manager.download.database.dao.DbMediaDao
import com.dalsarel.media_manager.download.database.dao.DbPlaylistDao
import com.dalsarel.media_manager.download.database.dao.DbPlaylistMediasDao
import com.dalsarel.media_manager.download.database.exception.DatabasePathNotProvidedException
import com.dalsarel.media_manager.mediaContext

internal class DbContext private constructor(path: String) : DbHelper(mediaContext, path) {

    internal companion object {
        @JvmField var instance: DbContext? = null
        var databasePath: String? = null

        private fun getInstance(): DbContext {
            synchronized(this) {
                // Synchronizing on the companion makes concurrent first calls build one instance.
                // createTables also runs here, which adds any missing tables to a database file
                // that already exists.
                return instance ?: DbContext(
                    databasePath ?: throw DatabasePathNotProvidedException()
                ).also {
                    it.createTables()
                    instance = it
                }
            }
        }
    }


    object Playlists :
        DbPlaylistDao({ getInstance().playlistsDao })

    object PlaylistsMedias :
        DbPlaylistMediasDao({ getInstance().playlistsMediasDao })

    object Artists :
        DbArtistDao({ getInstance().artistsDao })

    /**
     * Artist-media queries go through the media table's DAO, not a separate join table.
     */
    object ArtistsMedias :
        DbArtistMediasDao({ getInstance().mediasDao })

    object Medias :
        DbMediaDao({ getInstance().mediasDao })

    object Assets :
        DbAssetDao({ getInstance().assetsDao })

    object Favorites :
        DbFavoriteDao({ getInstance().favoritesDao })
}
