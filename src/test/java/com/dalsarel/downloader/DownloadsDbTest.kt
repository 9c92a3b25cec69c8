/*
 * Saves two artists and three medias into the downloads database, then checks that each query
 * applies all of its conditions together. like matches part of a name, get looks up by artist id
 * and extractor code, ArtistsMedias filters one artist's medias by title, and searchByIdsAndTitle
 * needs both an id in the list and a matching title.
 */
package com.dalsarel.downloader

import com.dalsarel.media_manager.bindDownloads
import com.dalsarel.media_manager.download.database.DbContext
import com.dalsarel.media_manager.download.database.entity.DbArtist
import com.dalsarel.media_manager.download.database.entity.DbMedia
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadsDbTest {
    @Test fun searchesCombineTheirConditions() = runBlocking {
        bindDownloads()
        val artist = DbArtist().apply { name = "Band"; artistId = "b"; extractorCode = "x" }.also { DbContext.Artists.save(it) }
        val other = DbArtist().apply { name = "Solo"; artistId = "s"; extractorCode = "x" }.also { DbContext.Artists.save(it) }
        val medias = listOf("Blue Song" to artist, "Red Song" to artist, "Blue Moon" to other).map { (t, a) ->
            DbMedia().apply { title = t; this.artist = a }.also { DbContext.Medias.save(it) }
        }
        // The app (and so the database file) is shared by test classes: only this test's rows are checked.
        assertEquals(listOf("Band"), DbContext.Artists.like("an").map { it.name }.filter { it == "Band" || it == "Solo" })
        assertEquals(artist.id, DbContext.Artists.get("b", "x")!!.id)
        // Red Song is Band's but has no Blue, and Blue Moon has Blue but is Solo's.
        assertEquals(listOf("Blue Song"), DbContext.ArtistsMedias.getMedias(artist.id, "Blue").map { it.title })
        // Blue Song matches Blue but its id is not in the list, so only Blue Moon is left.
        assertEquals(listOf("Blue Moon"),
            DbContext.Medias.searchByIdsAndTitle(listOf(medias[1].id, medias[2].id), "Blue").map { it.title })
    }
}
