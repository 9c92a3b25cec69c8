package com.dalsarel.media_manager.download.database.dao

import com.dalsarel.media_manager.download.database.entity.DbArtist
import extensions.likeFilter
import store.f_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every call goes through the instance provider rather than a stored reference, so each operation
 * uses whatever object the provider returns at that moment.
 */
open class DbArtistDao(private val instance: () -> f_2<DbArtist, Long>) {

    /**
     * Store calls run on the IO dispatcher so callers on the main thread never block.
     */
    suspend fun save(artist: DbArtist): Unit = withContext(Dispatchers.IO) {
        instance().F0(artist)
    }

    suspend fun get(id: Long) = withContext(Dispatchers.IO) {
        instance().m0(id)
    }

    data class ArtistQueryOrder(
        val column: String,
        val ascending: Boolean,
    )

    suspend fun like(name: String, order: ArtistQueryOrder? = null): List<DbArtist> = withContext(Dispatchers.IO) {
        val dao = instance()
        val builder = dao.a0()

        /**
         * Ordering is applied before the where clause is built; with a null order the query adds
         * no sort and the result order is whatever the store returns.
         */
        order?.let { (column, ascending) -> builder.orderBy(column, ascending) }

        builder.where()
            .likeFilter("name", name)
            .query()
    }

    suspend fun get(order: ArtistQueryOrder?): List<DbArtist> = withContext(Dispatchers.IO) {
        val dao = instance()

        val builder = dao.a0()

        order?.let { (column, ascending) -> builder.orderBy(column, ascending) }

        builder.query()
    }

    suspend fun delete(id: Long) {
        withContext(Dispatchers.IO) {
            instance().C0(id)
        }
    }

    suspend fun get(
        artistId: String,
        extractorCode: String,
    ): DbArtist? = withContext(Dispatchers.IO) {
        // Both values are wrapped with mc.f_2 before matching, and the first row found is
        // returned, or null when none match.
        instance().a0().where()
            .eq("artist_id", mc.f_2(artistId))
            .and()
            .eq("extractor_code", mc.f_2(extractorCode))
            .queryForFirst()
    }
}
