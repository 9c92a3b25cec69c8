/*
 * Exposes artist rows stored through ORMLite as suspend functions, each of which switches to
 * Dispatchers.IO before touching the database. Every method calls the supplied factory again for
 * its DAO instead of keeping one. Artists can be saved, deleted, fetched by id, fetched by the
 * artist_id and extractor_code pair, or listed, either all of them or by name substring, with an
 * optional ordering.
 */
package com.dalsarel.media_manager.download.database.dao

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import com.dalsarel.media_manager.download.database.entity.DbArtist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class DbArtistDao(private val instance: () -> Dao<DbArtist, Long>) {

    /**
     * createOrUpdate inserts the artist when no row has its id and updates the row otherwise; the
     * changed-row count it returns is dropped because the function returns Unit.
     */
    suspend fun save(artist: DbArtist): Unit = withContext(Dispatchers.IO) {
        instance().createOrUpdate(artist)
    }

    suspend fun get(id: Long) = withContext(Dispatchers.IO) {
        instance().queryForId(id)
    }

    /**
     * column is handed straight to orderBy as a column name, and ascending set to false sorts in
     * descending order.
     */
    data class ArtistQueryOrder(
        val column: String,
        val ascending: Boolean,
    )

    suspend fun like(name: String, order: ArtistQueryOrder? = null): List<DbArtist> = withContext(Dispatchers.IO) {
        val dao = instance()
        val builder = dao.queryBuilder()

        /**
         * With a null order no ORDER BY is added, so the database decides the row order.
         */
        order?.let { (column, ascending) -> builder.orderBy(column, ascending) }

        /**
         * The name is wrapped in % on both sides, so "ab" matches "Cabin", and it is bound as a
         * SelectArg parameter.
         */
        builder.where()
            .like("name", SelectArg("%$name%"))
            .query()
    }

    suspend fun get(order: ArtistQueryOrder?): List<DbArtist> = withContext(Dispatchers.IO) {
        val dao = instance()

        val builder = dao.queryBuilder()

        order?.let { (column, ascending) -> builder.orderBy(column, ascending) }

        builder.query()
    }

    /**
     * The deleted-row count is discarded; an id with no row simply deletes nothing.
     */
    suspend fun delete(id: Long) {
        withContext(Dispatchers.IO) {
            instance().deleteById(id)
        }
    }

    suspend fun get(
        artistId: String,
        extractorCode: String,
    ): DbArtist? = withContext(Dispatchers.IO) {
        // Both values are wrapped with SelectArg before matching, and the first row found is
        // returned, or null when none match.
        instance().queryBuilder().where()
            .eq("artist_id", SelectArg(artistId))
            .and()
            .eq("extractor_code", SelectArg(extractorCode))
            .queryForFirst()
    }
}
