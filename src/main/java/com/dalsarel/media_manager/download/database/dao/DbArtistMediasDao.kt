/*
 * Reads the media rows that belong to one artist, matching the "artist" column against the
 * artist's numeric id. Each query runs on Dispatchers.IO with a DAO freshly obtained from the
 * supplied factory.
 */
package com.dalsarel.media_manager.download.database.dao

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import com.dalsarel.media_manager.download.database.entity.DbMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class DbArtistMediasDao(private val instance: () -> Dao<DbMedia, Long>) {

    /**
     * Filters by artist id and by a title substring, since the title is wrapped in % on both
     * sides, so "live" matches "Alive Again".
     */
    suspend fun getMedias(artistId: Long, title: String): List<DbMedia> = withContext(Dispatchers.IO) {
        instance().queryBuilder().where()
            .eq("artist", artistId)
            .and().like("title", SelectArg("%$title%"))
            .query()
    }

    suspend fun getMedias(artistId: Long): List<DbMedia> = withContext(Dispatchers.IO) {
        instance().queryBuilder().where()
            .eq("artist", artistId)
            .query()
    }

    /**
     * countOf gives the number of matching rows without loading them, and returns 0 for an artist
     * with no media.
     */
    suspend fun getMediasCount(artistId: Long): Long = withContext(Dispatchers.IO) {
        instance().queryBuilder().where()
            .eq("artist", artistId)
            .countOf()
    }
}
